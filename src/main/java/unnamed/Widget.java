package unnamed;

import java.util.Vector;

/**
 * An element that holds other elements, placed by its layout manager (a stack by default).
 */
public class Widget extends Element {

    private final Vector children = new Vector();
    private LayoutManager layout;
    private boolean scrollable;
    private boolean laidOut;

    public Widget() {
        this(new StackLayout(2));
    }

    public Widget(LayoutManager layout) {
        this.layout = layout;
        // The kind "Widget" gives no padding and a see-through style in UIManager.getAttribute.
        setKind("Widget");
    }

    public void setLayout(LayoutManager layout) {
        this.layout = layout;
        setPending(true);
        // The next layout() runs the new layout manager.
        laidOut = false;
    }

    final LayoutManager getLayout() {
        return layout;
    }

    public void add(Element element) {
        insert(null, element);
    }

    /**
     * Adds the element under a constraint of the layout, such as "North" of BorderLayoutManager.
     */
    public void add(String constraint, Element element) {
        insert(constraint, element);
    }

    final void insert(Object constraint, Element element) {
        layout.addLayoutComponent(constraint, element, this);
        // An element already in another widget is taken out of it first, so it is never the child
        // of two.
        if (element.getBackground() != null) {
            element.getBackground().removeChild(element);
        }
        element.setParent(this);
        children.addElement(element);
        // Marks this widget and its ancestors pending and needing layout.
        changed();
    }

    public void removeChild(Element element) {
        // Nothing happens for an element that is not a child.
        if (children.removeElement(element)) {
            layout.removeLayoutComponent(element);
            element.setParent(null);
            // The screen the widget is on forgets the element as well.
            Screen screen = getGroup();
            if (screen != null) {
                screen.forget(element);
            }
            changed();
        }
    }

    public void removeAll() {
        // Removing from the end keeps the indices of the children left unchanged.
        while (children.size() > 0) {
            removeChild((Element) children.elementAt(children.size() - 1));
        }
    }

    public int getChildCount() {
        return children.size();
    }

    public Element getChild(int i) {
        return (Element) children.elementAt(i);
    }

    private void changed() {
        laidOut = false;
        Element e = this;
        // Every ancestor is marked, since a child's change can change their sizes.
        while (e != null) {
            e.setPending(true);
            e = e.getBackground();
        }
        refresh();
    }

    /**
     * The width the layout may fill.
     */
    public int getClientWidth() {
        return getWidth();
    }

    /**
     * The height the layout may fill: a scrollable widget may be as high as its content.
     */
    public int getClientHeight() {
        // For a scrollable widget, at least its own height; content beyond it is reached by
        // scrolling.
        if (scrollable) {
            return Math.max(getHeight(), getPreferredHeight());
        }
        return getHeight();
    }

    /**
     * The room the scroll bar takes at the side: only while the content is higher than the
     * widget.
     */
    public int getScrollbarWidth() {
        if (isScrolling()) {
            return UIManager.getInstance().getRenderer().getWidth();
        }
        return 0;
    }

    public int getScrollbarHeight() {
        if (isScrolling()) {
            return UIManager.getInstance().getRenderer().getHeight();
        }
        return 0;
    }

    final boolean isScrolling() {
        // A widget of zero height never scrolls, which also keeps the scroll bar's fractions
        // defined.
        return scrollable && getPreferredHeight() > getHeight() && getHeight() > 0;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        // The scroll position goes back to the top.
        scrollY = 0;
        laidOut = false;
    }

    /**
     * Scrolls by dy within the content; false when it can go no further that way.
     */
    final boolean scrollBy(int dy) {
        if (!isScrolling()) {
            return false;
        }
        // max is how far the content reaches below the widget: content 300 high in a widget 100
        // high gives 200.
        int max = getClientHeight() - getHeight();
        // With scrollY 180 and dy 50 the target is 200; a second call then gives false.
        int target = Math.max(0, Math.min(max, scrollY + dy));
        if (target == scrollY) {
            return false;
        }
        scrollY = target;
        refresh();
        return true;
    }

    /**
     * Scrolls so that the child element (at any depth) is in view.
     */
    final void scrollToShow(Element element) {
        if (!isScrolling()) {
            return;
        }
        // top is the element's place in the content, not on screen, hence scrollY is added back.
        int top = element.getAbsoluteY() - getAbsoluteY() + scrollY;
        int bottom = top + element.getHeight();
        if (top < scrollY) {
            scrollY = top;
        } else if (bottom > scrollY + getHeight()) {
            // An element taller than the widget is shown from its top.
            scrollY = Math.min(top, bottom - getHeight());
        }
    }

    /**
     * Lays the children out again, and their children.
     */
    public void revalidate() {
        setPending(true);
        laidOut = false;
        layout();
        refresh();
    }

    final void layout() {
        // Only this widget's own layout is skipped when it is already laid out; children are still
        // visited, since each keeps its own flag.
        if (!laidOut) {
            layout.layoutContainer(this);
            laidOut = true;
        }
        for (int i = 0; i < children.size(); i++) {
            Element child = (Element) children.elementAt(i);
            if (child instanceof Widget) {
                ((Widget) child).layout();
            }
        }
    }

    public void setWidth(int width) {
        // Only a real change in size forces a new layout.
        if (width != getWidth()) {
            laidOut = false;
        }
        super.setWidth(width);
    }

    public void setHeight(int height) {
        if (height != getHeight()) {
            laidOut = false;
        }
        super.setHeight(height);
    }

    public void setPending(boolean pending) {
        super.setPending(pending);
        // Pending always means laying out again; clearing pending leaves laidOut as it is.
        if (pending) {
            laidOut = false;
        }
    }

    /**
     * The layout's preferred size, which holds the widget's padding; the margin is the parent
     * layout's to add.
     */
    protected Extent getBounds() {
        return layout.preferredSize(this);
    }

    /**
     * Paints the children, in the widget's own coordinates, and the scroll bar.
     */
    public void paint(Painter painter) {
        // Children are painted in content coordinates, shifted up by the scroll; the second
        // translate undoes it exactly.
        painter.translate(getX() - scrollX, getY() - scrollY);
        for (int i = 0; i < children.size(); i++) {
            ((Element) children.elementAt(i)).paint(painter, true);
        }
        painter.translate(scrollX - getX(), scrollY - getY());
        if (isScrolling()) {
            float total = getClientHeight();
            // Position and length as fractions of the content: scrollY 50, height 100 and content
            // 400 give 0.125 and 0.25.
            UIManager.getInstance().getRenderer().paintScrollBar(painter, this, scrollY / total, getHeight() / total);
        }
    }

    /**
     * The deepest child under the point (relative to this widget's parent), or this widget.
     */
    final Element elementAt(int px, int py) {
        // Converts the point to content coordinates, as paint does.
        int cx = px - getX() + scrollX;
        int cy = py - getY() + scrollY;
        // The last child first, since it is painted on top.
        for (int i = children.size() - 1; i >= 0; i--) {
            Element child = (Element) children.elementAt(i);
            if (child.isVisible() && cx >= child.getX() && cy >= child.getY()
                    && cx < child.getX() + child.getWidth() && cy < child.getY() + child.getHeight()) {
                if (child instanceof Widget) {
                    return ((Widget) child).elementAt(cx, cy);
                }
                return child;
            }
        }
        // Also returned when the point is on no visible child.
        return this;
    }

    /**
     * Adds the focusable elements inside this widget, in order, to the list.
     */
    final void collectFocusable(Vector list) {
        for (int i = 0; i < children.size(); i++) {
            Element child = (Element) children.elementAt(i);
            // A hidden child keeps its whole subtree out of the focus list.
            if (!child.isVisible()) {
                continue;
            }
            // A focusable widget comes before the children collected after it.
            if (child.isFocusable() && child.isActive()) {
                list.addElement(child);
            }
            if (child instanceof Widget) {
                ((Widget) child).collectFocusable(list);
            }
        }
    }

    /**
     * Tells the elements inside that their screen is shown.
     */
    final void initChildren() {
        for (int i = 0; i < children.size(); i++) {
            Element child = (Element) children.elementAt(i);
            // Each child is told before its own children, depth first.
            child.updateContainer();
            if (child instanceof Widget) {
                ((Widget) child).initChildren();
            }
        }
    }
}
