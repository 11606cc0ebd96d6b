package unnamed;

/**
 * Makes the element that shows one item of a list.
 */
public interface CellRenderer {

    /**
     * selected asks for the picked look; Cell passes true for index 0 only.
     */
    Element getCellComponent(Cell list, Object value, int index, boolean selected);

    Element getBlankComponent();
}
