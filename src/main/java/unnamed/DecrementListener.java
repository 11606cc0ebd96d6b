package unnamed;

/**
 * The "-" button of a slider actuator: sends the value one lower.
 */
final class DecrementListener implements TextElement {

	private final ActuatorWidget widget;

	DecrementListener(ActuatorWidget w) {
		this.widget = w;
	}

	public void actionPerformed(ElementList event) {
		// The widget's value is read at each press, not when the listener is made.
		ActuatorWidget.sendValue(widget, widget.value - 1);
	}
}
