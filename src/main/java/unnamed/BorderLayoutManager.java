package unnamed;

/**
 * Components that are added to the layout are placed according to their
 * constraint: <em>North</em> (top), <em>East</em> (right),
 * <em>South</em> (bottom), <em>West</em> (left), <em>Center</em> (between).
 * The North and South components will be full width. The West and East
 * components will fill the height between them. The center component will be
 * given all remaining space. Positions without a component occupy no space.
 */
public final class BorderLayoutManager extends LayoutManager {

    /** The north (top) Element. */
    private Element northComponent;

    /** The south (bottom) Element. */
    private Element southComponent;

    /** The center Element. */
    private Element centerComponent;

    /** The west (left) Element. */
    private Element westComponent;

    /** The east (right) Element. */
    private Element eastComponent;

    /**
     * Adds an element to this layout. If the constraint string is
     * <em>North</em>, the component is added to the top. If it is
     * <em>South</em>, the component is added to the bottom. If it is
     * <em>Center</em>, the component is added to the middle. The west and the
     * east components are added to the left and right, respectively.
     * 
     * @param constraints the layout constraint controlling the placement of the
     *            element (must be non-null)
     * @param element the element to be added
     * @param container the parent container
     */
    public final void addLayoutComponent(Object constraints, Element element,
            Widget container) {
        Element oldComponent;

        // A null constraint is rejected with its own message instead of falling through to the
        // unknown-constraint error.
        if (constraints == null) {
            throw new IllegalArgumentException(
                    "Cannot add component to BorderLayout Container without constraint parameter");
        }
        oldComponent = null;

        // Matching uses String.equals, so it is case-sensitive; "north" is rejected as unknown.
        if ("Center".equals(constraints)) {
            oldComponent = this.centerComponent;
            this.centerComponent = element;
        } else if ("North".equals(constraints)) {
            oldComponent = this.northComponent;
            this.northComponent = element;
        } else if ("South".equals(constraints)) {
            oldComponent = this.southComponent;
            this.southComponent = element;
        } else if ("East".equals(constraints)) {
            oldComponent = this.eastComponent;
            this.eastComponent = element;
        } else if ("West".equals(constraints)) {
            oldComponent = this.westComponent;
            this.westComponent = element;
        } else {
            throw new IllegalArgumentException(
                    "cannot add to layout: unknown constraint: " + constraints);
        }

        // Only remove the old component if it's not the same as the new one
        if (oldComponent != null && oldComponent != element) {
            // Each position holds one element, so replacing an element removes the previous one
            // from the container. Re-adding the same element leaves it in place.
            container.removeChild(oldComponent);
        }
    }

    /**
     * Removes an element from this layout.
     * 
     * @param element the element to remove
     */
    public final void removeLayoutComponent(Element element) {
        // Removing an element that is not in the layout has no effect.
        if (element == this.centerComponent) {
            this.centerComponent = null;
        } else if (element == this.northComponent) {
            this.northComponent = null;
        } else if (element == this.southComponent) {
            this.southComponent = null;
        } else if (element == this.eastComponent) {
            this.eastComponent = null;
        } else if (element == this.westComponent) {
            this.westComponent = null;
        }
    }

    /**
     * Returns the constraint associated with a layout element. The constraint
     * is one of <em>North</em>, <em>East</em>, <em>South</em>, <em>West</em>
     * or <em>Center</em>.
     * 
     * @param element the element whose constraint should be returned
     * @return the corresponding constraint string; <em>West</em> for any
     *         element that is not at one of the other positions
     */
    public final Object getLayoutConstraints(Element element) {
        if (element == this.centerComponent) {
            return ("Center");
        } else if (element == this.northComponent) {
            return ("North");
        } else if (element == this.southComponent) {
            return ("South");
        } else if (element == this.eastComponent) {
            return ("East");
        } else {
            // Any element not at the other four positions, including one not in the layout at all,
            // is reported as "West".
            return ("West");
        }
    }

    /**
     * Lays out the children of the given container. The north and south
     * components span the width between the side margins, the east and west
     * components the height between north and south, and the center component
     * takes the remaining space.
     * 
     * @param parent the parent panel whose components should be arranged
     *            (must be non-null)
     */
    public final void layoutContainer(Widget parent) {
        // The top edge of the remaining area
        int northEdge;

        // The bottom edge of the remaining area
        int southEdge;

        // The left edge of the remaining area
        int westEdge;

        // The right edge of the remaining area
        int eastEdge;

        // The width limiting the east and west elements
        int layoutWidth;

        // The height limiting the north and south elements
        int layoutHeight;

        // The parent's horizontal direction
        boolean rtl;

        // The component placed on the left
        Element westComponent;

        // The component placed on the right
        Element eastComponent;

        // Side indices used throughout are 0 top, 1 left, 2 bottom and 3 right, as the setX and
        // setY arithmetic below shows. The boolean passes the parent's direction only where an x
        // position is computed.
        Attribute metrics = parent.getStyle();
        northEdge = metrics.getPadding(false, 0);
        southEdge = parent.getClientHeight() - parent.getScrollbarHeight()
                - metrics.getPadding(false, 2);
        westEdge = metrics.getPadding(parent.isRightToLeft(), 1);
        eastEdge = parent.getClientWidth() - parent.getScrollbarWidth()
                - metrics.getPadding(parent.isRightToLeft(), 3);
        layoutWidth = parent.getWidth();
        layoutHeight = parent.getHeight();
        rtl = parent.isRightToLeft();

        if (rtl) {
            westEdge += parent.getScrollbarWidth();
        }

        // Lay out the elements that extend horizontally

        // North
        Element c = this.northComponent;
        if (c != null) {
            // North is sized before the sides, so it spans the full width between westEdge and
            // eastEdge. Its height is capped at the parent height.
            sizeHorizontal(parent, c, eastEdge, westEdge, layoutHeight);
            c.setY(northEdge
                    + c.getStyle().getMargin(false, 0));
            // Moves the top of the free area past north and its top and bottom insets. For
            // example, edge 2, height 20 and insets 1 and 1 give 24.
            northEdge += c.getHeight()
                    + c.getStyle().getMargin(false, 0)
                    + c.getStyle().getMargin(false, 2);
        }

        // South
        c = this.southComponent;
        if (c != null) {
            sizeHorizontal(parent, c, eastEdge, westEdge, layoutHeight);
            // Placed against the bottom edge. For example, southEdge 200, height 30 and bottom
            // inset 2 give y = 168.
            c.setY(southEdge
                    - c.getHeight()
                    - c.getStyle().getMargin(false, 2));
            southEdge -= c.getHeight()
                    + c.getStyle().getMargin(false, 0)
                    + c.getStyle().getMargin(false, 2);
        }

        // Now lay out the elements that flow from side to side
        // In a right-to-left parent the west component is placed on the right
        eastComponent = this.eastComponent;
        westComponent = this.westComponent;
        // In a right-to-left parent the stored west and east elements trade sides. The stored
        // fields themselves stay unchanged.
        if (rtl) {
            eastComponent = this.westComponent;
            westComponent = this.eastComponent;
        }

        // East
        c = eastComponent;
        if (c != null) {
            // The sides are laid out after north and south, so their height covers only the band
            // between them.
            sizeVertical(c, layoutWidth, southEdge, northEdge);
            // Right-aligned: x = eastEdge - width - right inset, after which the free area shrinks
            // by the width and both side insets.
            c.setX(eastEdge - c.getWidth()
                    - c.getStyle().getMargin(parent.isRightToLeft(), 3));
            eastEdge -= c.getWidth() + c.getStyle().getMargin(false, 1)
                    + c.getStyle().getMargin(false, 3);
        }

        // West
        c = westComponent;
        if (c != null) {
            sizeVertical(c, layoutWidth, southEdge, northEdge);
            c.setX(westEdge
                    + c.getStyle().getMargin(parent.isRightToLeft(), 1));
            westEdge += c.getWidth() + c.getStyle().getMargin(false, 1)
                    + c.getStyle().getMargin(false, 3);
        }

        // Center
        c = this.centerComponent;
        if (c != null) {
            // Center receives whatever rectangle remains after all four sides. There is no clamp,
            // so sides larger than the space make these sizes negative.
            c.setWidth(eastEdge - westEdge
                    - c.getStyle().getMargin(false, 1)
                    - c.getStyle().getMargin(false, 3));

            c.setHeight(southEdge
                    - northEdge
                    - c.getStyle().getMargin(false, 0)
                    - c.getStyle().getMargin(false, 2));

            c.setX(westEdge
                    + c.getStyle().getMargin(parent.isRightToLeft(), 1));
            c.setY(northEdge
                    + c.getStyle().getMargin(false, 0));
        }
    }

    /**
     * Sets the dimensions and location of the given component when laying it
     * out at the west or east side of the container.
     * 
     * @param component the element to be laid out (must be non-null)
     * @param maxWidth the largest width to give the element
     * @param southEdge the bottom edge of the free area
     * @param northEdge the top edge of the free area
     */
    private static void sizeVertical(Element component, int maxWidth, int southEdge,
            int northEdge) {
        // Uses the preferred width, but never more than maxWidth.
        component.setWidth(Math.min(maxWidth, component.getPreferredWidth()));

        component.setHeight(southEdge
                - northEdge
                - component.getStyle().getMargin(false, 0)
                - component.getStyle().getMargin(false, 2));

        component.setY(northEdge
                + component.getStyle().getMargin(false, 0));
    }

    /**
     * Sets the dimensions and location of the given component when laying it
     * out at the north or south side of the container.
     * 
     * @param parent the container being laid out
     * @param component the element to be laid out (must be non-null)
     * @param eastEdge the right edge of the free area
     * @param westEdge the left edge of the free area
     * @param parentHeight the largest height to give the element
     */
    private static void sizeHorizontal(Element parent, Element component,
            int eastEdge, int westEdge, int parentHeight) {
        component.setWidth(eastEdge
                - westEdge
                - component.getStyle().getMargin(false, 1)
                - component.getStyle().getMargin(false, 3));
        // Uses the preferred height, but never more than parentHeight.
        component.setHeight(Math.min(parentHeight,
                component.getPreferredHeight()));

        component.setX(westEdge
                + component.getStyle().getMargin(parent.isRightToLeft(), 1));
    }

    /**
     * Finds the preferred size of the layout area, based on the preferred sizes
     * of the children. Returns at least the container margins, even if the
     * container is completely empty.
     * 
     * @param container the element for which the preferred size should be
     *            calculated (must be non-null)
     * @return the desired size
     */
    public final Extent preferredSize(Widget container) {
        // East, west and center sit side by side, so their widths add and the tallest sets the
        // height. North and south stack, so their heights add and the widest wins. For example,
        // west 40, center 100 and north 200 wide give width 200.
        Extent preferredSize = new Extent(0, 0);

        Element c = this.eastComponent;
        if (c != null) {
            preferredSize.setWidth(c.getPreferredWidth()
                    + c.getStyle().getMargin(false, 1)
                    + c.getStyle().getMargin(false, 3));
            preferredSize.setHeight(Math.max(c.getPreferredHeight()
                    + c.getStyle().getMargin(false, 0)
                    + c.getStyle().getMargin(false, 2), preferredSize.getHeight()));
        }

        c = this.westComponent;
        if (c != null) {
            preferredSize.setWidth(preferredSize.getWidth()
                    + c.getPreferredWidth()
                    + c.getStyle().getMargin(false, 1)
                    + c.getStyle().getMargin(false, 3));
            preferredSize.setHeight(Math.max(c.getPreferredHeight()
                    + c.getStyle().getMargin(false, 0)
                    + c.getStyle().getMargin(false, 2), preferredSize.getHeight()));
        }

        c = this.centerComponent;
        if (c != null) {
            preferredSize.setWidth(preferredSize.getWidth()
                    + c.getPreferredWidth()
                    + c.getStyle().getMargin(false, 1)
                    + c.getStyle().getMargin(false, 3));
            preferredSize.setHeight(Math.max(c.getPreferredHeight()
                    + c.getStyle().getMargin(false, 0)
                    + c.getStyle().getMargin(false, 2), preferredSize.getHeight()));
        }

        c = this.northComponent;
        if (c != null) {
            preferredSize.setWidth(Math.max(c.getPreferredWidth()
                    + c.getStyle().getMargin(false, 1)
                    + c.getStyle().getMargin(false, 3), preferredSize.getWidth()));
            preferredSize.setHeight(preferredSize.getHeight() + c.getPreferredHeight()
                    + c.getStyle().getMargin(false, 0)
                    + c.getStyle().getMargin(false, 2));
        }

        c = this.southComponent;
        if (c != null) {
            preferredSize.setWidth(Math.max(c.getPreferredWidth()
                    + c.getStyle().getMargin(false, 1)
                    + c.getStyle().getMargin(false, 3), preferredSize.getWidth()));
            preferredSize.setHeight(preferredSize.getHeight() + c.getPreferredHeight()
                    + c.getStyle().getMargin(false, 0)
                    + c.getStyle().getMargin(false, 2));
        }

        // The container margins are added last, so an empty layout still returns just the margins.
        preferredSize.setWidth(preferredSize.getWidth()
                + container.getStyle().getPadding(false, 1)
                + container.getStyle().getPadding(false, 3));

        preferredSize.setHeight(preferredSize.getHeight()
                + container.getStyle().getPadding(false, 0)
                + container.getStyle().getPadding(false, 2));

        return preferredSize;
    }
}
