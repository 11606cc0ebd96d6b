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

        addElement(textField);
    }

    public final void applyValues(ParameterMap classValues) {
        ActionPair xYValue = WidgetStyles.getPosition(classValues);

        // ActionPair holds x in pressAction and y in releaseAction.
        setX(xYValue.pressAction);
        setY(xYValue.releaseAction);

        DataElement records = WidgetStyles.getRecords(classValues);
        applyStyle(records.value);

        ActionPair labelValues = WidgetStyles.getLabelStyles(classValues);

        // The press style is the normal look and the release style is the focused look.
        textField.setAttributes(labelValues.pressAction);
        textField.setFocusedAttributes(labelValues.releaseAction);

        setZ(WidgetStyles.getZ(classValues).value);
        setW(WidgetStyles.getW(classValues).value);
    }

    /**
     * Set the label's text.
     * @param text source text
     */
    public final void setText(String text) {
        textField.setText(text);
        // Runs after setText so the new text is the one translated.
        translateText();
    }

    /**
     * Sets all margins to a tenth of the available width, at most 50.
     */
    public final void updateSize() {
        // For example, 300 pixels gives 30, and 800 or more gives 50.
        int hMargin = Math.min(getAvailableWidth() / 10, 50);
        super.setMargins(hMargin, hMargin, hMargin, hMargin, true, true);
    }
}
