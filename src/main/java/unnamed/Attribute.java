package unnamed;

/**
 * The look of an element in one state: colours, transparency, font, border, background painter,
 * and the padding (inside the border) and margin (outside it) of each side. Sides are 0 top,
 * 1 left, 2 bottom and 3 right. Elements that attach themselves hear every change.
 */
public class Attribute {

    /**
     * Black text on a solid white background until set otherwise.
     */
    private int textColor = 0x000000;
    private int backgroundColor = 0xFFFFFF;
    private int transparency = 255;
    private Font font;
    private Border border = Border.getDefault();
    private ClipRegion clipRegion;
    /**
     * Indexed by side: top, left, bottom, right.
     */
    private final int[] padding = { 2, 2, 2, 2 };
    private final int[] margin = { 0, 0, 0, 0 };
    private int minWidth;
    MenuLine menuLine;

    private PendingWrite listeners;

    public Attribute() {
    }

    /**
     * Elements attached to the other style are not carried over. The side arrays are copied, so
     * the two styles never share padding or margins.
     */
    public Attribute(Attribute other) {
        textColor = other.textColor;
        backgroundColor = other.backgroundColor;
        transparency = other.transparency;
        font = other.font;
        border = other.border;
        clipRegion = other.clipRegion;
        System.arraycopy(other.padding, 0, padding, 0, 4);
        System.arraycopy(other.margin, 0, margin, 0, 4);
        minWidth = other.minWidth;
        menuLine = other.menuLine;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
        // Listeners receive this property name, which differs from the method name.
        changed("fgColor");
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        changed("bgColor");
    }

    /**
     * 0 draws no background, 255 a solid one.
     */
    public int getTransparency() {
        return transparency;
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
        changed("transparency");
    }

    public Font getFont() {
        if (font == null) {
            // An unset font is looked up on every read, so it always follows the current default.
            return defaultFont();
        }
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
        changed("font");
    }

    public Font defaultFont() {
        return Font.getDefault();
    }

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border border) {
        this.border = border;
        changed("border");
    }

    public Border defaultBorder() {
        return Border.getDefault();
    }

    /**
     * The colour of the caret: the text colour.
     */
    public int getSelectionColor() {
        return textColor;
    }

    public ClipRegion getClipRegion() {
        return clipRegion;
    }

    /**
     * Sets what paints the background instead of the background colour.
     */
    public void setClipRegion(ClipRegion region) {
        clipRegion = region;
        changed("bgPainter");
    }

    /**
     * The least width a dialog of this style takes (0, the default: none).
     */
    public int getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(int width) {
        minWidth = width;
        changed("minWidth");
    }

    public void setMenuLine(MenuLine line) {
        menuLine = line;
        changed("menuLine");
    }

    /**
     * The padding of a side; with rtl, left and right trade places.
     */
    public int getPadding(boolean rtl, int side) {
        return padding[rtl ? mirror(side) : side];
    }

    public int getMargin(boolean rtl, int side) {
        return margin[rtl ? mirror(side) : side];
    }

    public int getPadding(int side) {
        return padding[side];
    }

    public int getMargin(int side) {
        return margin[side];
    }

    /**
     * The parameters come top, bottom, left, right, but they are stored by side index 0, 2, 1, 3.
     */
    public void setPadding(int top, int bottom, int left, int right) {
        padding[0] = top;
        padding[2] = bottom;
        padding[1] = left;
        padding[3] = right;
        changed("padding");
    }

    /**
     * side must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
     */
    public void setPadding(int side, int value) {
        padding[side] = value;
        changed("padding");
    }

    public void setMargin(int top, int bottom, int left, int right) {
        margin[0] = top;
        margin[2] = bottom;
        margin[1] = left;
        margin[3] = right;
        changed("margin");
    }

    /**
     * Swaps left (1) and right (3); top and bottom stay.
     */
    private static int mirror(int side) {
        if (side == 1) {
            return 3;
        }
        if (side == 3) {
            return 1;
        }
        return side;
    }

    /**
     * The element hears the changes of this style from now on.
     */
    public void attach(Element element) {
        // The listener list is made on the first attach; until then a change notifies no one.
        if (listeners == null) {
            listeners = new PendingWrite();
        }
        listeners.addListener(element);
    }

    public void detach(Element element) {
        if (listeners != null) {
            listeners.removeListener(element);
        }
    }

    private void changed(String property) {
        if (listeners != null) {
            listeners.dispatchText(property, this);
        }
    }
}
