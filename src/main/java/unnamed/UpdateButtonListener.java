package unnamed;

/**
 * The update button of a manually read sensor: a press reads the sensor again.
 */
final class UpdateButtonListener implements TextElement {

	private final SensorWidget widget;

	UpdateButtonListener(SensorWidget w) {
		this.widget = w;
	}

	/**
	 * Starting the widget again reads the sensor anew.
	 */
	public void actionPerformed(ElementList event) {
		widget.start();
	}
}
