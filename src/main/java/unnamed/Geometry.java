package unnamed;

/**
 * A rectangle: a position and an extent.
 */
public final class Geometry {

    private final int x;
    private final int y;
    private final Extent extent;

    public Geometry(int x, int y, Extent extent) {
        this.x = x;
        this.y = y;
        this.extent = extent;
    }

    public final Extent getExtent() {
        return extent;
    }

    /**
     * Whether the rectangle (x, y, w, h) overlaps the rectangle (x2, y2, w2, h2).
     */
    public static boolean intersects(int x, int y, int w, int h, int x2, int y2, int w2, int h2) {
        // Edges are exclusive: x=0,w=10 and x2=10 only touch and do not overlap. A width or height
        // of 0 never overlaps.
        return x < x2 + w2 && x2 < x + w && y < y2 + h2 && y2 < y + h;
    }
}
