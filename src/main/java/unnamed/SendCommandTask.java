package unnamed;

/**
 * Sends one command from an actuator widget to its device, then shows the device's answer.
 */
final class SendCommandTask implements Runnable {

	private final ActuatorWidget widget;
	private final String command;

	SendCommandTask(ActuatorWidget w, String cmd) {
		this.widget = w;
		this.command = cmd;
	}

	/**
	 * A state actuator is set to the command's state key, a value actuator to its value. An empty
	 * answer makes ValueUpdateTask read the value back from the device.
	 */
	public void run() {
		try {
			// ValueUpdateTask runs directly on this thread; it is not posted or started.
			Device d = DeviceRegistry.findDevice(widget.deviceId);
			String reply = "state".equals(widget.actuatorType) ? d.setState(widget.name, command)
					: d.setValue(widget.name, command);
			new ValueUpdateTask(widget, reply).run();
		} catch (DeviceException e) {
			// After a device failure the widget keeps what it showed.
			e.printStackTrace();
		}
	}
}
