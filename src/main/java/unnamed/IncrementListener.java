package unnamed;

/**
 * The "+" button of a slider actuator: sends the value one higher.
 */
final class IncrementListener implements TextElement {

	private final ActuatorWidget widget;

	IncrementListener(ActuatorWidget w) {
		this.widget = w;
	}

	public void actionPerformed(ElementList event) {
		// No bound is checked here; sendValue gets value + 1 as it is.
		ActuatorWidget.sendValue(widget, widget.value + 1);
	}
}
