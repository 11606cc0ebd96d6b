package unnamed;

/**
 * Thrown when a device is not known to the registry, or cannot be made.
 */
public class DeviceException extends Exception {

	public DeviceException(String message) {
		// Checked, so every device lookup must handle an unknown device.
		super(message);
	}
}
