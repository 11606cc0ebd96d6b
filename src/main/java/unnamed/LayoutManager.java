/*
 * Base for layouts that place a Widget's children: subclasses must supply layoutContainer and
 * preferredSize, while the defaults accept only unconstrained additions, ignore removals and
 * report no constraints.
 */
package unnamed;

public abstract class LayoutManager {

    public abstract void layoutContainer(Widget parent);

    public abstract Extent preferredSize(Widget parent);

    /**
     * Any non-null constraint is refused with an IllegalStateException naming the layout class, so
     * a subclass must override this to accept constraints.
     */
    public void addLayoutComponent(Object constraints, Element element, Widget parent) {
        if (constraints != null) {
            throw new IllegalStateException(
                    "Layout doesn't support adding with arguments: " +
                    getClass().getName());
        }
    }

    public void removeLayoutComponent(Element element) {
    }

    public Object getLayoutConstraints(Element element) {
        return null;
    }

}
