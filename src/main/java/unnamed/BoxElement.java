package unnamed;

/**
 * A label: a line of text and an icon, drawn by the renderer's drawBox.
 */
public class BoxElement extends Element {

    private String text = "";
    private Icon icon;
    /**
     * Starts at 1, left.
     */
    private int alignment = 1;
    private int scrollOffset;

    public BoxElement(String text) {
        this.text = text;
        setKind("Label");
    }

    public BoxElement(Icon icon) {
        // An icon-only label has the empty text, not null.
        this("");
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        // setText and setIcon mark the label pending before refreshing; setAlignment only
        // refreshes.
        setPending(true);
        refresh();
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
        setPending(true);
        refresh();
    }

    /**
     * 1 left, 3 right, 4 centre.
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
        refresh();
    }

    public int getHorizontalAlign() {
        return alignment;
    }

    /**
     * Where the text stands to the icon: 3, right of it.
     */
    public int getVerticalAlign() {
        // There is no setter, so every label puts its text right of its icon.
        return 3;
    }

    /**
     * Text beside a taller icon is centred on it.
     */
    public int getTextAlignment() {
        return 4;
    }

    public int getIconGap() {
        return 2;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public void setScrollOffset(int offset) {
        // Only stored here; this class never changes the offset itself.
        scrollOffset = offset;
    }

    public boolean isEditable() {
        return false;
    }

    /**
     * Text too wide for the label ends in "...".
     */
    public boolean isTruncated() {
        return true;
    }

    public boolean isSelectable() {
        return false;
    }

    /**
     * Starts running the text along (a ticker); labels here stand still, so this does nothing.
     */
    public void attach(int speed, boolean rightToLeft) {
    }

    /**
     * Stops a running text; labels here stand still, so this does nothing.
     */
    public void commit() {
    }

    /**
     * The renderer hears the focus of this label.
     */
    public void setRenderer(ArrayNode renderer) {
        // The renderer is added as a focus listener; no reference to it is kept in the label.
        addFocusListener(renderer);
    }

    public void paint(Painter painter) {
        // Painting and measuring both go to the current UIManager's renderer, so the two stay
        // consistent.
        UIManager.getInstance().getRenderer().drawBox(painter, this);
    }

    protected Extent getBounds() {
        return UIManager.getInstance().getRenderer().measureBox(this);
    }
}
