/*
 * Stacks a container's children from top to bottom, each centred on the container's horizontal
 * midpoint, which is shifted by padding index 1. layoutContainer gives each child its preferred
 * size and places it below the previous one. preferredSize adds up the same vertical padding,
 * margins and heights to report the stack's height, and takes the widest child plus horizontal
 * insets and margins as its width.
 */
package unnamed;

public final class RowLayout extends LayoutManager {

    public final void layoutContainer(Widget container) {
        int count = container.getChildCount();
        int x, y;
        /*
         * Compute the position of every element in this container: centered
         * horizontally and stacked from top to bottom
         */
        Attribute containerAttributes = container.getStyle();
        // Each child's x is this centre minus half its width, so padding 1 moves every child to
        // the right.
        x = container.getWidth() / 2 + containerAttributes.getPadding(1);
        y = containerAttributes.getPadding(0);
        for (int i = 0; i < count; i++) {
            Element widget = container.getChild(i);
            Extent size = widget.getPreferredSize();
            widget.setSize(size);
            widget.setX(x - size.getWidth() / 2);
            Attribute widgetAttributes = widget.getStyle();
            widget.setY(y + widgetAttributes.getMargin(0));
            // The y cursor moves past both vertical margins and the height: margins 2 and 3 with
            // height 10 move it by 15.
            y = y + widgetAttributes.getMargin(0) + size.getHeight()
                    + widgetAttributes.getMargin(2);
        }
    }

    public final Extent preferredSize(Widget container) {
        /*
         * Compute the size of this container based on its children
         */
        int count = container.getChildCount();
        int width, height;
        Attribute containerAttributes = container.getStyle();
        height = containerAttributes.getPadding(0)
                + containerAttributes.getPadding(2);
        int horizontalInsets = containerAttributes.getPadding(3)
                + containerAttributes.getPadding(1);
        // Width starts at the insets alone, so an empty container reports just its padding.
        width = horizontalInsets;
        for (int i = 0; i < count; i++) {
            Element widget = container.getChild(i);
            Extent size = widget.getPreferredSize();
            Attribute widgetAttributes = widget.getStyle();
            width = Math.max(size.getWidth() + horizontalInsets
                    + widgetAttributes.getMargin(3)
                    + widgetAttributes.getMargin(1), width);
            height = height + widgetAttributes.getMargin(0) + size.getHeight()
                    + widgetAttributes.getMargin(2);
        }
        return new Extent(width, height);
    }
}
