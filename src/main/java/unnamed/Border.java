package unnamed;

/**
 * The frame drawn round an element: none, a line, or a rounded line.
 */
public final class Border {

    private static final int NONE = 0;
    private static final int LINE = 1;
    private static final int ROUND = 2;

    /**
     * none() and getDefault() both return this one shared instance.
     */
    private static final Border EMPTY = new Border(NONE, 0, 0, 0, 0);

    private final int type;
    private final int thickness;
    private final int arcWidth;
    private final int arcHeight;
    private final int color;

    private Border(int type, int thickness, int arcWidth, int arcHeight, int color) {
        this.type = type;
        this.thickness = thickness;
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
        this.color = color;
    }

    public static Border none() {
        return EMPTY;
    }

    public static Border line(int thickness, int color) {
        return new Border(LINE, thickness, 0, 0, color);
    }

    public static Border round(int arcWidth, int arcHeight, int color) {
        // A round border is always one pixel thick; paint never reads the thickness for it.
        return new Border(ROUND, 1, arcWidth, arcHeight, color);
    }

    /**
     * The border every new style starts with: none.
     */
    public static Border getDefault() {
        return EMPTY;
    }

    public final int getColor() {
        return color;
    }

    /**
     * Draws the border on the bounds of the element; a line border of thickness n draws n nested
     * rectangles inwards.
     */
    public final void paint(Painter painter, Element element) {
        // A NONE border returns before the painter's color is set.
        if (type == NONE) {
            return;
        }
        int x = element.getX();
        int y = element.getY();
        int w = element.getWidth();
        int h = element.getHeight();
        painter.setColor(color);
        if (type == ROUND) {
            // w - 1 and h - 1 are passed for the outline's size, as for the first ring of a line
            // border.
            painter.drawRoundRect(x, y, w - 1, h - 1, arcWidth, arcHeight);
            return;
        }
        for (int i = 0; i < thickness; i++) {
            // Ring i is inset i pixels on each side. With thickness 2 on a 10×10 element this
            // draws (x, y, 9, 9), then (x+1, y+1, 7, 7).
            painter.drawRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i);
        }
    }
}
