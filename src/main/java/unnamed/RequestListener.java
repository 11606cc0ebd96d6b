package unnamed;

/**
 * Opens a waiting screen for an asynchronous request.
 *
 */
public final class RequestListener extends ThreadCheckedWindow {
    /**
     * Element that displays the label text.
     */
    private LabelElement textField = new LabelElement("", 5, 15);
    private BoxElement textView;

    /**
     * Creates the screen with the given text and image.
     */
    public RequestListener(String text, String imageName) {
        // Sets up the text before the image so the text is the first element in the stack layout.
        super();
        textField.getAttributes().setBorder(Border.getDefault());
        textField.getAttributes().setPadding(0);
        textField.getAttributes().setMargin(0);
        textField.setEditable(false);
        textField.setFocusable(true);
        setScrollable(false);
        setLayout(new StackLayout(2));        
        addElement(textField);
        textField.setText(text);
        this.translateText();
        
        textView = new BoxElement(FontFactory.load(imageName));
        textView.setAlignment(4);
        addElement(textView);
    }

    public final void show() {
        // Showing must happen on the UI thread; from any other thread a ShowTask is posted
        // instead.
        if (ExecutionContext.getInstance().isOnUiThread()) {
            super.show();
        } else {
            ShowTask task = new ShowTask(this);
            ExecutionContext.getInstance().post(task);
        }
    }

    public final void applyRecord(ActionPair pair) {
        
        Attribute style = createAttribute();
        style.setTextColor(pair.releaseAction.getForeground());
        style.setBackground(pair.releaseAction.getBackground());
        applyStyle(style);
        
        // Applies the colors from releaseAction, then clears the image margin.
        textView.getAttributes().setMargin(0);

        // Apply basic value set to data field attributes
        Attribute labelAttributes = textField.getAttributes();
        labelAttributes.setFont(pair.releaseAction.getFont());
        labelAttributes.setTextColor(pair.releaseAction.getTextColor());
        // The same attributes serve the focused state, so focusing the label does not change how
        // it looks.
        textField.setAttributes(labelAttributes);
        textField.setFocusedAttributes(labelAttributes);        
    }
}
