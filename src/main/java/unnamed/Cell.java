package unnamed;

/**
 * A list: items drawn one under another by its cell renderer.
 */
public class Cell extends Element {

    private final ItemList items = new ItemList();
    private CellRenderer renderer;
    /**
     * Pixels between one item and the next.
     */
    private int spacing = 2;

    public Cell() {
        setKind("List");
        setFocusable(true);
    }

    public void add(Object item) {
        items.add(item);
        setPending(true);
        refresh();
    }

    public ItemList getItems() {
        return items;
    }

    public void setRenderer(CellRenderer renderer) {
        this.renderer = renderer;
        // setRenderer and setSpacing mark the list pending without refreshing, unlike add.
        setPending(true);
    }

    public CellRenderer getRenderer() {
        return renderer;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
        setPending(true);
    }

    public int getSpacing() {
        return spacing;
    }

    /**
     * Whether an item can be picked; the first one shows as picked while the list has the focus.
     */
    public boolean isSelectable() {
        return true;
    }

    /**
     * Paints each item with the element the renderer gives for it, one under another.
     */
    public void paint(Painter painter) {
        Attribute style = getStyle();
        // Padding side 1 offsets x and side 0 offsets y; the width loses sides 1 and 3. The items
        // are not clipped to the height here.
        int x = getX() + style.getPadding(false, 1);
        int y = getY() + style.getPadding(false, 0);
        int w = getWidth() - style.getPadding(false, 1) - style.getPadding(false, 3);
        for (int i = 0; i < items.size(); i++) {
            // A renderer must be set before painting. Only index 0 is drawn selected, and only
            // while the list is showing.
            Element cell = renderer.getCellComponent(this, items.get(i), i, i == 0 && isShowing() && isSelectable());
            cell.setX(x);
            cell.setY(y);
            cell.setWidth(w);
            // Each item takes its preferred height; the next starts spacing pixels below it.
            cell.setHeight(cell.getPreferredHeight());
            if (cell instanceof Widget) {
                ((Widget) cell).layout();
            }
            cell.paint(painter, true);
            y += cell.getHeight() + spacing;
        }
    }

    protected Extent getBounds() {
        return UIManager.getInstance().getRenderer().measureGroup(this);
    }
}
