package unnamed;

/**
 * This class provides a LabelWidget to show alerts and messages in a WindowView.
 */
public final class StatusWidget extends ThreadCheckedWindow {
    /**
     * Element that displays the label text.
     */
    private LabelElement textField = new LabelElement("", 5, 15);

    /**
     * StatusWidget public constructor.
     */
    public StatusWidget() {
        super();

        textField.setEditable(false);
        textField.setFocusable(true);
        setScrollable(false);
        setLayout(new StackLayout(2));

        add(textField);
    }

    public final void applyValues(ParameterMap classValues) {
        ActionPair titleStyles = WidgetStyles.title(classValues);

        // The title takes the title style.
        setTitleForeground(titleStyles.normalStyle);

        ActionPair dialogStyles = WidgetStyles.dialog(classValues);
        setDialogStyle(dialogStyles.normalStyle);

        ActionPair textFieldStyles = WidgetStyles.textField(classValues);

        // setBackground takes the normal look and setForeground the focused look.
        textField.setBackground(textFieldStyles.normalStyle);
        textField.setForeground(textFieldStyles.focusedStyle);

        setAccentColor(WidgetStyles.menu(classValues).normalStyle);
    }

    /**
     * Set the label's text.
     * @param text source text
     */
    public final void setText(String text) {
        textField.setText(text);
        // Runs after setText so the new text is laid out.
        revalidate();
    }

    /**
     * Shows the box with all margins a tenth of the base size, at most 50.
     */
    public final void updateSize() {
        // For example, 300 pixels gives 30, and 800 or more gives 50.
        int hMargin = Math.min(getBaseSize() / 10, 50);
        super.show(hMargin, hMargin, hMargin, hMargin, true, true);
    }
}
