package unnamed;

/**
 * The button of one state of a state actuator: a press asks the device for that state.
 */
final class StateSelectListener implements TextElement {

	private final ActuatorWidget widget;
	private final String key;

	StateSelectListener(ActuatorWidget w, String key) {
		this.widget = w;
		this.key = key;
	}

	/**
	 * Each button carries its own state key, so there is one listener per state.
	 */
	public void actionPerformed(ElementList event) {
		ActuatorWidget.selectState(widget, key);
	}
}
