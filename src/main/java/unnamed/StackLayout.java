/*
 * Places a Widget's children one after another along a single axis. layoutContainer fits the
 * children into the client area left after scrollbars and padding, advancing by each child's
 * margins and size. The child that crosses the end is shrunk, and children wholly past it get zero
 * size; in right-to-left containers horizontal positions are mirrored. preferredSize sums the
 * preferred sizes and margins along the axis, takes the largest across it, and adds the container
 * padding.
 */
package unnamed;

public final class StackLayout extends LayoutManager {

    // Axis 2 stacks the children vertically, any other value horizontally
    private int axis = 2;

    public StackLayout(int axis) {
        this.axis = axis;
    }

    public final void layoutContainer(Widget container) {
        // The usable area is the client size less the scrollbar and the padding on both sides of
        // each axis.
        final int width = container.getClientWidth() - container.getScrollbarWidth() - container.getStyle().getPadding(false, 3) - container.getStyle().getPadding(false, 1);
        final int height = container.getClientHeight() - container.getScrollbarHeight() - container.getStyle().getPadding(false, 2) - container.getStyle().getPadding(false, 0);
        int x = container.getStyle().getPadding(container.isRightToLeft(), 1);
        int y = container.getStyle().getPadding(false, 0);
        int n = container.getChildCount();
        boolean rightToLeft;
        // In right-to-left containers the start is shifted past the scrollbar width.
        if (
            rightToLeft = container.isRightToLeft()) {
            x += container.getScrollbarWidth();
        }
        int xStart = x;

        for (int i = 0; i < n; i++) {
            final Element e = container.getChild(i);

            if (axis == 2) {
                final int limit = height;
                int childHeight = e.getPreferredHeight();
                final int childY = (y += e.getStyle().getMargin(false, 0));

                // A child starting at or past the limit gets height 0, and one that would run over
                // is cut to end before its side-2 margin. Example: limit 100, side-0 padding 5,
                // childY 80 and preferred height 40 give 80+40-5 = 115 > 100, so with a margin of
                // 2 the height becomes 100-80-2 = 18.
                if (childY >= limit) {
                    childHeight = 0;
                } else if (childY + childHeight - container.getStyle().getPadding(false, 0) > limit) {
                    childHeight = limit - childY - e.getStyle().getMargin(false, 2);
                }

                e.setWidth(width - e.getStyle().getMargin(container.isRightToLeft(), 1) - e.getStyle().getMargin(container.isRightToLeft(), 3));
                e.setHeight(childHeight);
                e.setX(xStart + e.getStyle().getMargin(container.isRightToLeft(), 1));
                e.setY(childY);

                // Advances by the height actually set, not the preferred one, so after a clipped
                // child the next one starts at or past the limit.
                y += (e.getHeight() + e.getStyle().getMargin(false, 2));
            } else {
                final int limit = width;
                int childWidth = e.getPreferredWidth();
                final int childX = x += e.getStyle().getMargin(false, 1);

                if (childX >= limit) {
                    childWidth = 0;
                } else if (childX + childWidth - container.getStyle().getPadding(false, 1) > limit) {
                    childWidth = limit - childX - e.getStyle().getMargin(false, 3);
                }

                e.setWidth(childWidth);
                e.setHeight(height - e.getStyle().getMargin(false, 0) - e.getStyle().getMargin(false, 2));

                if (rightToLeft) {
                    // Mirrors the offset from xStart within width: with xStart 0, width 100,
                    // childX 10 and childWidth 30, the child is placed at 60 and spans 60 to 90
                    // instead of 10 to 40.
                    e.setX(width + xStart - (childX - xStart) - childWidth);
                } else {
                    e.setX(childX);
                }

                e.setY(y + e.getStyle().getMargin(false, 0));
                // horizontal axis
                x += (e.getWidth() + e.getStyle().getMargin(false, 3));
            }
        }
    }

    /**
     * The scrollbar is not counted. Example on the vertical axis: children 20 and 30 high, with
     * margins of 2 on sides 0 and 2, give h = 24 + 34 = 58 before padding.
     */
    public final Extent preferredSize(Widget container) {
        int w = 0;
        int h = 0;
        int n = container.getChildCount();

        for (int i = 0; i < n; i++) {
            final Element e = container.getChild(i);

            if (axis == 2) {
                h += (e.getPreferredHeight() + e.getStyle().getMargin(false, 0) + e.getStyle().getMargin(false, 2));
                w = Math.max(w, e.getPreferredWidth() + e.getStyle().getMargin(false, 1) + e.getStyle().getMargin(false, 3));
            } else {
                w += (e.getPreferredWidth() + e.getStyle().getMargin(false, 1) + e.getStyle().getMargin(false, 3));
                h = Math.max(h, e.getPreferredHeight() + e.getStyle().getMargin(false, 0) + e.getStyle().getMargin(false, 2));
            }
        }

        return new Extent(
            w + container.getStyle().getPadding(false, 1) + container.getStyle().getPadding(false, 3),
            h + container.getStyle().getPadding(false, 0) + container.getStyle().getPadding(false, 2));
    }
}
