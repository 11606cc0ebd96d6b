package unnamed;

/**
 * Paints the background of an element inside the given rectangle.
 */
public interface ClipRegion {

    /**
     * Called with the rectangle whose background is to be painted.
     */
    void draw(Painter painter, Geometry geometry);
}
