/*
 * Holds a mutable width and height pair, used for element sizes; the no-argument constructor
 * leaves both at zero.
 */
package unnamed;

/**
 * A width and a height.
 */
public final class Extent {

    private int width;
    private int height;

    public Extent() {
    }

    public Extent(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * Changes this object in place, and Element.getPreferredSize hands out its cached Extent, so
     * setting one changes that element's preferred size until it is worked out again.
     */
    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }
}
