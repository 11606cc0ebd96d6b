package unnamed;

/**
 * The save button of a value actuator: sends the number typed in its field. Text that is not a
 * whole number sends nothing.
 */
final class SaveValueListener implements TextElement {

	private final ActuatorWidget widget;

	SaveValueListener(ActuatorWidget w) {
		this.widget = w;
	}

	public void actionPerformed(ElementList event) {
		try {
			// trim lets spaces round the number pass, and an empty field also throws, so nothing
			// is sent.
			ActuatorWidget.sendValue(widget, Integer.parseInt(widget.valueLabel.getText().trim()));
		} catch (NumberFormatException e) {
			// nothing to send
		}
	}
}
