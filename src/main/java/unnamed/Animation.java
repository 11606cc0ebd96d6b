package unnamed;

/**
 * A change between two elements drawn over time: prepared once, then advanced and painted frame
 * by frame until advance returns false.
 */
public abstract class Animation {

    private Element from;
    private Element to;

    /**
     * Sets the element shown before and the one shown after.
     */
    public void init(Element from, Element to) {
        this.from = from;
        this.to = to;
    }

    public Element getFrom() {
        return from;
    }

    public Element getTo() {
        return to;
    }

    /**
     * Forgets both elements.
     */
    public void reset() {
        // Drops both elements so the animation holds on to neither of them.
        from = null;
        to = null;
    }

    /**
     * Called once after init and before the first advance.
     */
    public abstract void prepare();

    /**
     * Moves on one frame; false when the change has ended.
     */
    public abstract boolean advance();

    /**
     * Draws the current frame; called after each advance that returned true.
     */
    public abstract void paint(Painter painter);

    /**
     * A new animation like this one; with capture, one that runs the other way.
     */
    public abstract Animation copy(boolean capture);
}
