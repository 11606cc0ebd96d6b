package unnamed;

/**
 * A one-line text field. When editable, fire opens the phone's text editor on its text (see
 * LabelElement) and OK puts the typed text back, where getText reads it.
 */
public class TextInput extends LabelElement {

    /**
     * The field is laid out by the owner it is added to; editable tells whether the user may type.
     */
    public TextInput(Element owner, boolean editable) {
        // Starts with empty text; wrapping is off so the text stays on its one line.
        super("", 1, 15);
        // The kind picks the theme styles in UIManager.getAttribute.
        setKind("TextField");
        setWrapText(false);
        setEditable(editable);
    }
}
