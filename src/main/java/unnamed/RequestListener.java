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
    private BoxElement imageView;

    /**
     * Creates the screen with the given text and image.
     */
    public RequestListener(String text, String imageName) {
        // Sets up the text before the image so the text is the first element in the stack layout.
        super();
        textField.getStyle().setBorder(Border.getDefault());
        textField.getStyle().setPadding(0, 0, 0, 0);
        textField.getStyle().setMargin(0, 0, 0, 0);
        textField.setEditable(false);
        textField.setFocusable(true);
        setScrollable(false);
        setLayout(new StackLayout(2));        
        add(textField);
        textField.setText(text);
        this.revalidate();
        
        imageView = new BoxElement(ImageRegistry.getIcon(imageName));
        imageView.setAlignment(4);
        add(imageView);
    }

    public final void show() {
        // Showing must happen on the UI thread; from any other thread a ShowTask is posted
        // instead.
        if (ExecutionContext.getInstance().isMainThread()) {
            super.show();
        } else {
            ShowTask task = new ShowTask(this);
            ExecutionContext.getInstance().post(task);
        }
    }

    public final void applyStyles(ActionPair pair) {
        
        Attribute style = getDialogStyle();
        style.setTextColor(pair.focusedStyle.getTextColor());
        style.setBackgroundColor(pair.focusedStyle.getBackgroundColor());
        setDialogStyle(style);
        
        // Applies the colors from focusedStyle, then clears the image margin.
        imageView.getStyle().setMargin(0, 0, 0, 0);

        // Apply basic value set to data field attributes
        Attribute labelAttributes = textField.getStyle();
        labelAttributes.setFont(pair.focusedStyle.getFont());
        labelAttributes.setTextColor(pair.focusedStyle.getTextColor());
        // The same attributes serve the focused state, so focusing the label does not change how
        // it looks.
        textField.setBackground(labelAttributes);
        textField.setForeground(labelAttributes);        
    }
}
