package unnamed;

/**
 * A thing on the screen: its bounds (x and y relative to its parent widget), its styles (normal
 * and focused), focus, key and pointer input, and painting through the renderer of UIManager.
 */
public class Element {

    private int x;
    private int y;
    private int width;
    private int height;
    private Extent preferredSize;
    /**
     * Starts true so the first getPreferredSize works the size out.
     */
    private boolean pending = true;

    private Attribute normalStyle;
    private Attribute focusedStyle;
    private String kind = "Element";

    private Widget parent;
    private boolean focusable;
    private boolean focused;
    private boolean enabled = true;
    private boolean visible = true;
    private boolean hovered;
    private final PendingWrite focusListeners = new PendingWrite();

    /**
     * Package-visible so children can take the scroll away in getAbsoluteX and getAbsoluteY.
     */
    int scrollX;
    int scrollY;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSize(Extent size) {
        width = size.getWidth();
        height = size.getHeight();
    }

    /** The x position on the screen. */
    final int getAbsoluteX() {
        // Example: a parent at absolute x 10 scrolled by 4, child x 20, gives 26.
        return parent == null ? x : parent.getAbsoluteX() + x - parent.scrollX;
    }

    final int getAbsoluteY() {
        return parent == null ? y : parent.getAbsoluteY() + y - parent.scrollY;
    }

    public int getPreferredWidth() {
        return getPreferredSize().getWidth();
    }

    public int getPreferredHeight() {
        return getPreferredSize().getHeight();
    }

    /**
     * The size this element asks for, worked out by getBounds and kept until setPending(true).
     */
    public Extent getPreferredSize() {
        // The cached size is reused until setPending(true) marks it stale.
        if (pending || preferredSize == null) {
            preferredSize = getBounds();
            pending = false;
        }
        return preferredSize;
    }

    /**
     * Works out the preferred size; a plain element has none.
     */
    protected Extent getBounds() {
        return new Extent(0, 0);
    }

    /**
     * Asks for the preferred size to be worked out again.
     */
    public void setPending(boolean pending) {
        this.pending = pending;
        // Staleness runs up through every parent, since a child's new size can change theirs;
        // setPending(false) touches this element only.
        if (pending && parent != null) {
            parent.setPending(true);
        }
    }

    /** How far the content of this element is scrolled. */
    public int getOffsetX() {
        return scrollX;
    }

    public int getOffsetY() {
        return scrollY;
    }

    /**
     * The style of the present state: the focused style while focused, else the normal one.
     */
    public Attribute getStyle() {
        return focused ? getFrameStyle() : getNormalStyle();
    }

    final Attribute getNormalStyle() {
        // Styles come from the theme by kind on first use ("" normal, "sel" focused); attaching
        // makes handle hear their changes.
        if (normalStyle == null) {
            normalStyle = UIManager.getInstance().getAttribute(kind, "");
            normalStyle.attach(this);
        }
        return normalStyle;
    }

    /**
     * The focused style.
     */
    public Attribute getFrameStyle() {
        if (focusedStyle == null) {
            focusedStyle = UIManager.getInstance().getAttribute(kind, "sel");
            focusedStyle.attach(this);
        }
        return focusedStyle;
    }

    /**
     * Sets the normal style.
     */
    public void setBackground(Attribute style) {
        // The old style is detached so it stops calling handle on this element.
        if (normalStyle != null) {
            normalStyle.detach(this);
        }
        normalStyle = style;
        // The style must not be null.
        style.attach(this);
        setPending(true);
        refresh();
    }

    /**
     * Sets the focused style.
     */
    public void setForeground(Attribute style) {
        if (focusedStyle != null) {
            focusedStyle.detach(this);
        }
        focusedStyle = style;
        style.attach(this);
        setPending(true);
        refresh();
    }

    protected Border getBorder() {
        return getStyle().getBorder();
    }

    /**
     * The border of the focused style.
     */
    protected Border getFill() {
        return getFrameStyle().getBorder();
    }

    /**
     * An opaque element paints its background; a see-through one lets its parent show.
     */
    public void setOpaque(boolean opaque) {
        // 255 paints the background colour fully; 0 makes paintBackground skip the colour fill.
        int transparency = opaque ? 255 : 0;
        getNormalStyle().setTransparency(transparency);
        getFrameStyle().setTransparency(transparency);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        refresh();
    }

    final boolean isVisible() {
        return visible;
    }

    /**
     * Text runs left to right on this phone.
     */
    public boolean isRightToLeft() {
        return false;
    }

    /** The widget that holds this element. */
    public Widget getBackground() {
        return parent;
    }

    final void setParent(Widget parent) {
        this.parent = parent;
    }

    /** The screen this element is on, as an element. */
    public Element getBackgroundElement() {
        // Null when the element is on no screen.
        return getGroup();
    }

    /** The screen this element is on, or null. */
    public Screen getGroup() {
        Element e = this;
        while (e != null) {
            if (e instanceof Screen) {
                return (Screen) e;
            }
            e = e.parent;
        }
        return null;
    }

    /**
     * Whether this element has the focus.
     */
    public boolean isShowing() {
        return focused;
    }

    final void setFocused(boolean focused) {
        // A no-op when nothing changes, so the hooks and focus listeners fire only on a real
        // change.
        if (this.focused == focused) {
            return;
        }
        this.focused = focused;
        if (focused) {
            enterDefaultState();
        } else {
            exitDefaultState();
        }
        focusListeners.dispatchEvent(this);
        refresh();
    }

    final void addFocusListener(ArrayNode listener) {
        // Removed first so a listener added twice is held once.
        focusListeners.removeListener(listener);
        focusListeners.addListener(listener);
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    protected boolean isFocusable() {
        return focusable;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        refresh();
    }

    /**
     * Whether the element takes input.
     */
    public boolean isActive() {
        return enabled;
    }

    /**
     * Sets the kind of element whose theme styles it takes ("Button", "Label" ...).
     */
    public void setKind(String kind) {
        this.kind = kind;
        // Both old styles are detached and dropped so the next getStyle fetches those of the new
        // kind.
        if (normalStyle != null) {
            normalStyle.detach(this);
        }
        if (focusedStyle != null) {
            focusedStyle.detach(this);
        }
        normalStyle = null;
        focusedStyle = null;
        setPending(true);
    }

    public String getKind() {
        return kind;
    }

    /**
     * No element of this program is named.
     */
    public String getName() {
        return null;
    }

    /**
     * Paints this element again, soon, on the UI thread.
     */
    public void refresh() {
        Screen screen = getGroup();
        // Repaints only when this element's screen is shown; changes elsewhere appear when that
        // screen is made current.
        if (screen != null && ExecutionContext.getInstance().getCurrentScreen() == screen) {
            ExecutionContext.getInstance().repaint();
        }
    }

    /**
     * The pointer moved over the element: it is painted again.
     */
    public void refreshPosition() {
        refresh();
    }

    /**
     * Forgets that the pointer rested on the element.
     */
    public void resetHover() {
        hovered = false;
    }

    public void setHovered(boolean hovered) {
        this.hovered = hovered;
    }

    /**
     * Called when the element is put on a screen that is shown.
     */
    void updateContainer() {
    }

    /**
     * Called when the element has been used (pressed and released).
     */
    void fireStateChanged() {
    }

    /** Called when the element gains the focus. */
    void enterDefaultState() {
    }

    /** Called when the element loses the focus. */
    void exitDefaultState() {
    }

    /**
     * Paints the content of the element within its bounds; the painter is translated to the
     * parent's origin.
     */
    public void paint(Painter painter) {
    }

    /**
     * Paints the element with its colour, font, background (when background is true) and
     * border, clipped to its bounds.
     */
    public void paint(Painter painter, boolean background) {
        // An element on no screen, such as a list renderer's stamp, paints all the same.
        if (!visible && getGroup() != null) {
            return;
        }
        // The caller's clip is saved to be put back at the end.
        int clipX = painter.getClipX();
        int clipY = painter.getClipY();
        int clipW = painter.getClipWidth();
        int clipH = painter.getClipHeight();
        // Nothing is painted when the bounds lie outside the clip.
        if (!Geometry.intersects(x, y, width, height, clipX, clipY, clipW, clipH)) {
            return;
        }
        // Clipped to its own bounds so content and border stay inside them.
        painter.clipRect(x, y, width, height);
        if (background) {
            paintBackground(painter);
        }
        Attribute style = getStyle();
        painter.setColor(style.getTextColor());
        painter.setFont(style.getFont());
        // The content goes before the border so the border is drawn on top.
        paint(painter);
        getBorder().paint(painter, this);
        // The caller's clip is restored so sibling elements paint under the parent's clip, not
        // this one.
        painter.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Paints the background: the style's background painter, else its colour unless the style
     * is see-through.
     */
    public void paintBackground(Painter painter) {
        Attribute style = getStyle();
        // A background painter takes precedence over the plain colour.
        if (style.getClipRegion() != null) {
            style.getClipRegion().draw(painter, new Geometry(x, y, new Extent(width, height)));
        } else if (style.getTransparency() != 0) {
            painter.setColor(style.getBackgroundColor());
            // drawShadow fills with the alpha given.
            painter.drawShadow(x, y, width, height, (byte) style.getTransparency());
        }
    }

    public void onKeyDown(int keyCode) {
    }

    public void onKeyUp(int keyCode) {
    }

    public void onKeyRepeat(int keyCode) {
    }

    /** Called when the element is tapped with the pointer. */
    protected void onTap() {
    }

    public void onPointerDown(int x, int y) {
    }

    /**
     * A release on the element taps it.
     */
    public void onPointerUp(int x, int y) {
        // Any release taps the element, wherever the press began.
        onTap();
    }

    public void onMove(int[] xPoints, int[] yPoints) {
    }

    public void onMoveEnd(int[] xPoints, int[] yPoints) {
    }

    /**
     * A style of this element changed: sizes are worked out again when the change can move
     * things, and the element is painted again.
     */
    public void handle(String property, Attribute style) {
        // Only these properties change sizes; other changes, such as colours, only need a repaint.
        if ("font".equals(property) || "padding".equals(property) || "margin".equals(property)) {
            setPending(true);
        }
        refresh();
    }
}
