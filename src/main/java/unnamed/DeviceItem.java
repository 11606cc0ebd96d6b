package unnamed;

/**
 * One found device in the device choice: a button showing the device's name.
 */
public final class DeviceItem extends ItemElement {

	private final String deviceName;

	public DeviceItem(String deviceName, boolean focusable) {
		// The same name is the button's label and the value kept for lookup.
		super(deviceName, focusable);
		this.deviceName = deviceName;
	}

	public String getDeviceName() {
		return deviceName;
	}
}
