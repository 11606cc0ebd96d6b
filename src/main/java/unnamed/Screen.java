package unnamed;

import java.util.Vector;

/**
 * A screen the size of the display: a title on top, a content widget (what add and setLayout
 * reach), and commands on the soft keys at the bottom, left soft key first. A command, picked
 * with its soft key or on the soft key bar, goes to the screen's action listeners. Up and down
 * move the focus among the elements that take it (or scroll a scrollable content); other keys go
 * to the element with the focus.
 */
public class Screen extends Widget {

    /**
     * These soft key codes are handled before any key action lookup.
     */
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;

    private final BoxElement title = new BoxElement("");
    private final Widget content = new Widget();
    private final Vector commands = new Vector();
    private final PendingWrite listeners = new PendingWrite();
    private final Vector drawables = new Vector();
    private Attribute softKeyStyle;
    private boolean borderVisible;
    private Element focused;
    private Element pressed;
    /**
     * The soft key that went down on this screen, or 0; a key up fires its command only when it
     * matches this.
     */
    private int softKeyPressed;

    public Screen() {
        super(new BorderLayoutManager());
        setKind("Screen");
        title.setKind("Title");
        // The soft key bar is not a child; paint draws it over the bottom.
        insert("North", title);
        insert("Center", content);
        setWidth(ExecutionContext.getInstance().getScreenWidth());
        setHeight(ExecutionContext.getInstance().getScreenHeight());
    }

    public Screen(String title) {
        this();
        setTitle(title);
    }

    /**
     * Makes this screen the one shown.
     */
    public void show() {
        ExecutionContext.getInstance().setCurrent(this);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setLayout(LayoutManager layout) {
        content.setLayout(layout);
    }

    public void add(Element element) {
        content.add(element);
    }

    public void add(String constraint, Element element) {
        content.add(constraint, element);
    }

    public void remove(Element element) {
        content.removeChild(element);
    }

    public void removeAll() {
        content.removeAll();
    }

    public void setScrollable(boolean scrollable) {
        content.setScrollable(scrollable);
    }

    /** The screen always paints its own background; the content may let it show. */
    public void setOpaque(boolean opaque) {
        content.setOpaque(opaque);
    }

    public void addCommand(NamedValue command) {
        addCommand(command, commands.size());
    }

    /**
     * Puts the command at the index of the soft keys (0 left, 1 right); a later index goes last.
     */
    public void addCommand(NamedValue command, int index) {
        // Removing first keeps a command listed once, so adding it again moves it. The index is
        // clamped after the removal; for example, index 5 with two other commands puts it third.
        commands.removeElement(command);
        commands.insertElementAt(command, Math.min(index, commands.size()));
        setPending(true);
        refresh();
    }

    /**
     * Removes all commands.
     */
    public void clear() {
        commands.removeAllElements();
        setPending(true);
        refresh();
    }

    public void addActionListener(TextElement listener) {
        listeners.addListener(listener);
    }

    public void removeActionListener(TextElement listener) {
        listeners.removeListener(listener);
    }

    /**
     * The command was picked: it hears it first, then the action listeners.
     */
    public void notifyChange(NamedValue command) {
        ElementList event = new ElementList(command);
        command.actionPerformed(event);
        listeners.dispatchAction(event);
    }

    /**
     * The element shows a moving image: the screen is painted again while it moves.
     */
    public void addDrawable(Element element) {
        // Each element is kept once, so animate advances each image once per call.
        if (!drawables.contains(element)) {
            drawables.addElement(element);
        }
    }

    /**
     * Gives the element the focus.
     */
    public void setFocused(Element element) {
        // Focusing the element that already has the focus does nothing, not even a refresh.
        if (focused == element) {
            return;
        }
        if (focused != null) {
            focused.setFocused(false);
        }
        focused = element;
        if (element != null) {
            element.setFocused(true);
            content.scrollToShow(element);
        }
        refresh();
    }

    /** Sets the style of the title. */
    public void setTitleForeground(Attribute style) {
        title.setBackground(style);
        title.setForeground(style);
    }

    /** Sets the style of the soft key bar. */
    public void setAccentColor(Attribute style) {
        softKeyStyle = style;
        refresh();
    }

    /** Sets the style of the screen itself. */
    public void setBaseBackground(Attribute style) {
        setBackground(style);
        setForeground(style);
    }

    /** Sets the style of the content. */
    public void setBorder(Attribute style) {
        content.setBackground(style);
        content.setForeground(style);
    }

    /**
     * Whether a line in the text colour is drawn round the content.
     */
    public void setBorderVisible(boolean visible) {
        borderVisible = visible;
        refresh();
    }

    /**
     * The soft key bar takes the bottom of the screen while there are commands to show.
     */
    public int getScrollbarHeight() {
        // With no bar, paint draws none and presses near the bottom reach the content.
        if (commands.isEmpty() || !ExecutionContext.getInstance().isMobileUi()) {
            return 0;
        }
        Attribute style = getSoftKeyStyle();
        // A font line plus the top (0) and bottom (2) padding; for example, a 16-pixel font with 2
        // and 2 gives 20.
        return style.getFont().getHeight() + style.getPadding(false, 0) + style.getPadding(false, 2);
    }

    public int getScrollbarWidth() {
        return 0;
    }

    private Attribute getSoftKeyStyle() {
        if (softKeyStyle == null) {
            // Looked up once, on first use, unless setAccentColor has set a style.
            softKeyStyle = UIManager.getInstance().getAttribute("SoftButton", "");
        }
        return softKeyStyle;
    }

    public void paint(Painter painter) {
        super.paint(painter);
        if (borderVisible) {
            painter.setColor(getStyle().getTextColor());
            // Width and height less one keep the frame's right and bottom lines inside the
            // content.
            painter.drawRect(getX() + content.getX(), getY() + content.getY(), content.getWidth() - 1, content.getHeight() - 1);
        }
        int barHeight = getScrollbarHeight();
        if (barHeight == 0) {
            return;
        }
        Attribute style = getSoftKeyStyle();
        int x = getX();
        int y = getY() + getHeight() - barHeight;
        painter.setColor(style.getBackgroundColor());
        painter.fillRect(x, y, getWidth(), barHeight);
        // The menu line is a strip along the top of the bar, as high as its style's top padding.
        if (style.menuLine != null) {
            painter.setColor(style.menuLine.style.getBackgroundColor());
            painter.fillRect(x, y, getWidth(), style.menuLine.style.getPadding(0));
        }
        painter.setColor(style.getTextColor());
        painter.setFont(style.getFont());
        int textY = y + style.getPadding(false, 0);
        // The first command starts at the left padding; the second ends at the right padding.
        if (getCommand(0) != null) {
            painter.drawString(getCommand(0).getName(), x + style.getPadding(false, 1), textY);
        }
        if (getCommand(1) != null) {
            String name = getCommand(1).getName();
            painter.drawString(name, x + getWidth() - style.getPadding(false, 3) - style.getFont().getStringWidth(name), textY);
        }
    }

    /**
     * The command on the soft key (0 left, 1 right), or null. A command with a blank name only
     * holds a place (as for a middle soft key) and takes no soft key.
     */
    private NamedValue getCommand(int index) {
        for (int i = 0; i < commands.size(); i++) {
            NamedValue command = (NamedValue) commands.elementAt(i);
            // index counts down only on named commands, because && skips the decrement for blank
            // ones. For example, commands "", "Back", "OK" put Back on 0 and OK on 1.
            if (command.getName().trim().length() > 0 && index-- == 0) {
                return command;
            }
        }
        return null;
    }

    /** Focuses the first element that takes the focus, unless one has it. */
    final void initFocus() {
        if (focused == null) {
            Vector list = new Vector();
            content.collectFocusable(list);
            if (!list.isEmpty()) {
                setFocused((Element) list.elementAt(0));
            }
        }
    }

    /** An element left the screen. */
    final void forget(Element element) {
        // Clearing focused and pressed stops key and pointer events from reaching an element no
        // longer shown.
        drawables.removeElement(element);
        if (focused == element) {
            focused = null;
        }
        if (pressed == element) {
            pressed = null;
        }
    }

    final boolean isAnimated() {
        return !drawables.isEmpty();
    }

    /**
     * Moves the moving images on; true when one changed.
     */
    final boolean animate() {
        boolean changed = false;
        // Every image is advanced, even after one has changed.
        for (int i = 0; i < drawables.size(); i++) {
            Object element = drawables.elementAt(i);
            // Only a BoxElement's icon can move; other drawables are kept but never advanced.
            if (element instanceof BoxElement) {
                Icon icon = ((BoxElement) element).getIcon();
                if (icon instanceof Drawable && ((Drawable) icon).animate()) {
                    changed = true;
                }
            }
        }
        return changed;
    }

    private void fireCommand(int index) {
        if (getCommand(index) != null) {
            notifyChange(getCommand(index));
        }
    }

    final void keyDown(int keyCode) {
        if (keyCode == SOFT_LEFT || keyCode == SOFT_RIGHT) {
            // Soft keys act on key up; key down only notes which one went down.
            softKeyPressed = keyCode;
            return;
        }
        int action = ExecutionContext.getInstance().getKeyAction(keyCode);
        // Up (1) moves to the previous element and down (6) to the next.
        if (action == 1 || action == 6) {
            moveFocus(action == 1 ? -1 : 1);
        } else if (focused != null) {
            focused.onKeyDown(keyCode);
        }
    }

    /**
     * A soft key picks its command only when it went down on this screen too: the phone may show
     * this screen between the two.
     */
    final void keyUp(int keyCode) {
        if (keyCode == SOFT_LEFT || keyCode == SOFT_RIGHT) {
            if (keyCode == softKeyPressed) {
                fireCommand(keyCode == SOFT_LEFT ? 0 : 1);
            }
            // Any soft key up clears the noted key, so a second key up without a key down fires
            // nothing.
            softKeyPressed = 0;
        } else if (focused != null) {
            focused.onKeyUp(keyCode);
        }
    }

    /**
     * Moves the focus to the next (1) or previous (-1) element that takes it; at the end the
     * content scrolls, when it can.
     */
    private void moveFocus(int direction) {
        Vector list = new Vector();
        content.collectFocusable(list);
        // indexOf gives -1 when nothing has the focus, so going forward starts at the first
        // element; going back is set to start at the last.
        int next = list.indexOf(focused) + direction;
        if (focused == null && direction < 0) {
            next = list.size() - 1;
        }
        // Past either end the focus stays, and the content scrolls by one line of its font
        // instead.
        if (next >= 0 && next < list.size()) {
            setFocused((Element) list.elementAt(next));
        } else {
            Font font = content.getStyle().getFont();
            content.scrollBy(direction * font.getHeight());
        }
    }

    final void pointerDown(int x, int y) {
        // Cleared first, so a press on the bar or on bare content leaves no target for drag and
        // release.
        pressed = null;
        if (y >= getY() + getHeight() - getScrollbarHeight()) {
            // The bar is split at its middle: the left half is the left soft key and the right
            // half the right one.
            softKeyPressed = x < getX() + getWidth() / 2 ? SOFT_LEFT : SOFT_RIGHT;
            return;
        }
        Element element = elementAt(x, y);
        // A press on the screen's or the content's own area goes to no element.
        if (element != this && element != content) {
            if (element.isFocusable()) {
                setFocused(element);
            }
            pressed = element;
            element.onPointerDown(x, y);
        }
    }

    final void pointerUp(int x, int y) {
        int barHeight = getScrollbarHeight();
        // The half under the finger on release picks the key; keyUp fires it only when the press
        // began on the same half.
        if (barHeight > 0 && y >= getY() + getHeight() - barHeight) {
            keyUp(x < getX() + getWidth() / 2 ? SOFT_LEFT : SOFT_RIGHT);
        } else if (pressed != null) {
            pressed.onPointerUp(x, y);
        }
        pressed = null;
        // Both are cleared after every release, so the next press starts fresh.
        softKeyPressed = 0;
    }

    final void pointerDrag(int x, int y) {
        if (pressed != null) {
            // The drag goes to the pressed element even after the pointer has left it.
            pressed.onMove(new int[] { x }, new int[] { y });
        }
    }
}
