package unnamed;

/**
 * Reads a sensor widget's value from its device once and shows it; an automatic sensor then
 * schedules its next reading.
 */
final class SensorReadTask implements Runnable {

	private final SensorWidget widget;

	SensorReadTask(SensorWidget w) {
		this.widget = w;
	}

	/**
	 * An unknown device or a reply that is not a number leaves the shown value as it was.
	 */
	public void run() {
		try {
			SensorWidget.setValue(widget, Double.parseDouble(
					DeviceRegistry.findDevice(widget.device).getValue(widget.name).trim()));
		} catch (DeviceException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Scheduled after a failure too, so one bad reply does not stop an automatic sensor.
		if (widget.autoUpdate) {
			SensorWidget.startTimer(widget);
		}
	}
}
