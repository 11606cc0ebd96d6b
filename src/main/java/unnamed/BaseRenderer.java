package unnamed;

/**
 * Draws and measures the elements: the look of the whole toolkit.
 */
public abstract class BaseRenderer {

    /** Binds the renderer to an element before it draws it. */
    public abstract void dispatch(Element element);

    public abstract void drawItem(Painter painter, ItemElement item);

    public abstract void drawBox(Painter painter, BoxElement box);

    public abstract void drawLabel(Painter painter, LabelElement label);

    /** Draws an editable one-line text field. */
    public abstract void drawCaption(Painter painter, LabelElement label);

    public abstract void drawCaret(Painter painter, LabelElement label);

    /**
     * The size the item needs; layout places it from this.
     */
    public abstract Extent measureItem(ItemElement item);

    public abstract Extent measureBox(BoxElement box);

    public abstract Extent measureLabel(LabelElement label);

    public abstract Extent measureGroup(Cell cell);

    /** An element gained the focus. */
    public abstract void updateSelection(Element element);

    /** An element lost the focus. */
    public abstract void commitEdit(Element element);

    /**
     * The speed of running text, in milliseconds a step.
     */
    public int getTarget() {
        // Fifty milliseconds a step unless a renderer overrides it.
        return 50;
    }

    /** The width of the vertical scroll bar. */
    public int getWidth() {
        // 0 by default: no width is set aside for a scroll bar.
        return 0;
    }

    /** The height of a horizontal scroll bar. */
    public int getHeight() {
        // 0 by default: no height is set aside for a scroll bar.
        return 0;
    }

    /**
     * Paints the scroll bar of the element: position and size are fractions of its content.
     */
    public void paintScrollBar(Painter painter, Element element, float position, float size) {
    }
}
