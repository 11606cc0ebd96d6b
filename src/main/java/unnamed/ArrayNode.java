package unnamed;

/**
 * Hears an element gain and lose the focus.
 */
public interface ArrayNode {

    /**
     * Called when the element gains the focus.
     */
    void updateSelection(Element element);

    /**
     * Called when it loses the focus.
     */
    void commitEdit(Element element);
}
