package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One interactive device, known by the name it shows after "SPECIALE-". Its drama fragment and
 * its sensor and actuator values are read over its Bluetooth link; SimulatedDevice answers them
 * itself.
 */
public class Device {

	private final String name;
	private String address = null;
	private String discoveryQuestion = null;
	/** The drama fragment; null until it has been read from the device. */
	private String xml = null;
	/** Set once the fragment is merged into the drama; not stored. */
	private boolean loaded = false;
	/** The record in the device store; -1 until the device has been stored. */
	private int recordId = -1;

	public Device(String name) {
		this.name = name;
	}

	/**
	 * Reads a device stored by toBytes.
	 */
	public Device(byte[] data) throws IOException {
		// Fields are read in the order toBytes writes them. loaded and recordId are not stored, so
		// a device read back starts unloaded with record -1.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		name = in.readUTF();
		// "" reads back as null, so a stored empty value cannot be told from a missing one.
		address = orNull(in.readUTF());
		discoveryQuestion = orNull(in.readUTF());
		xml = orNull(in.readUTF());
		in.close();
	}

	/**
	 * The stored form: name, address, discovery question and fragment, each as UTF, with "" for a
	 * missing value.
	 */
	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// name must not be null. Each value must encode to at most 65535 bytes, the writeUTF
		// limit.
		out.writeUTF(name);
		out.writeUTF(address == null ? "" : address);
		out.writeUTF(discoveryQuestion == null ? "" : discoveryQuestion);
		out.writeUTF(xml == null ? "" : xml);
		out.close();
		return bytes.toByteArray();
	}

	private static String orNull(String s) {
		return "".equals(s) ? null : s;
	}

	public String getName() {
		return name;
	}

	/**
	 * The id of the device's drama part: its OnLoad guard is the file name id + ".xml".
	 */
	public String getId() {
		// The id is the device's name.
		return name;
	}

	/**
	 * A device is reached over Bluetooth only; it names no URL.
	 */
	public String getUrl() {
		return null;
	}

	public String getAddress() {
		return address;
	}

	public void setBluetoothAddress(String address) {
		this.address = address;
	}

	public void setDiscoveryQuestion(String question) {
		this.discoveryQuestion = question;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	/**
	 * True when the device's address and its drama fragment are both known.
	 */
	public boolean hasAllIdentifiers() {
		// Only looks at the known values; unlike getXml, it never reads from the device.
		return address != null && xml != null;
	}

	/**
	 * The drama fragment, read from the device the first time.
	 */
	public String getXml() {
		// While the read gives null, every call reads again.
		if (xml == null) {
			xml = BluetoothScanner.getXml(this);
		}
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	/**
	 * Reads a sensor or actuator value from the device.
	 */
	public String getValue(String parameter) {
		return BluetoothScanner.getField(this, parameter);
	}

	/**
	 * Writes a value to an actuator and returns the device's reply.
	 */
	public String setValue(String actuator, String value) {
		return BluetoothScanner.setField(this, actuator, value);
	}

	/**
	 * Sets a state actuator and returns the device's reply, the state it is in.
	 */
	public String setState(String actuator, String state) {
		// Sends the same request as setValue.
		return BluetoothScanner.setField(this, actuator, state);
	}
}
