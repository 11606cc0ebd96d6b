package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Maintains a static registry that contains all the known devices.
 */
public final class DeviceRegistry {
	/** The actual device registry. */
	private static Hashtable devices = DeviceRegistry.loadDevices();

	/**
	 * Loads all the devices currently persisted to storage.
	 * 
	 * @return A map with the loaded devices.
	 */
	private static Hashtable loadDevices() {
		// Devices are keyed by name, so when two stored records carry the same name the one
		// enumerated later replaces the earlier in this map.
		Hashtable loaded = new Hashtable();

		try {
			// The store is created on first use, so an empty store and a fresh install both yield
			// an empty registry.
			RecordStore rs = RecordStore.openRecordStore("Device_Store", true);

			if (rs.getNumRecords() > 0) {
				try {
					RecordEnumeration e = rs.enumerateRecords(null, null, true);

					while (e.hasNextElement()) {
						try {
							int id = e.nextRecordId();
							byte[] data = rs.getRecord(id);

							// A record that fails to parse is skipped and the rest still load.
							Device device = new Device(data);
							device.setRecordId(id);
							loaded.put(device.getName(), device);
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}

					// The enumeration is released before the store is closed; skipping this after
					// a parse error would leak it.
					e.destroy();
				} catch (RecordStoreException ex) {
					ex.printStackTrace();
				}
			}

			rs.closeRecordStore();
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		// Every failure is logged and swallowed, so this never throws and never returns null; at
		// worst the registry starts empty.
		return loaded;
	}

	/**
	 * Returns the device associated with the specified name. If there isn't currently any
	 * device associated with the name a new blank device with the specified name is added to the
	 * registry and persisted to storage.
	 *
	 * @param name The name of the device to fetch. Never null.
	 * @return An instance of the device with the specified name. Never null, a new instance with the
	 * device name set is created if one doesn't already exist in the registry.
	 */
	public static Device getDevice (String name) {
		// A name missing from the registry creates and persists a blank device, so each new name
		// asked for here adds a record to storage.
		if (devices.containsKey(name)) {
			return (Device)devices.get(name);
		}
		else {
			Device device = new Device(name);
			DeviceRegistry.saveDevice(device);
			return device;
		}
	}

	/**
	 * Returns the device with the specified name from the registry.
	 *
	 * @param name The name of the device whose instance is needed. Never null.
	 * @return the retrieved device. Never null since an exception will be thrown if device isn't found.
	 * @throws DeviceException if device with specified name cannot be found in the registry.
	 */
	public static Device findDevice(String name) throws DeviceException {
		if (devices.containsKey(name)) {
			return (Device)devices.get(name);
		} else {
			throw new DeviceException("Device '" + name + "' not found");
		}
	}

	/**
	 * Adds the specified device to the device registry. If an existing registration already exists
	 * it is overwritten.
	 *
	 * @param device An instance of the device to register. Never null.
	 */
	protected static void register (Device device) {
		// Only the in-memory map changes; nothing is written to storage.
		devices.put(device.getName(), device);
	}

	/**
	 * Saves the specified device to storage and also adds it to the device registry.
	 *
	 * @param device An instance of the device to save. Never null.
	 */
	protected static void saveDevice (Device device) {
		// The device is registered before the write, so it stays in the registry even when saving
		// fails.
		DeviceRegistry.register(device);

		int recordId = device.getRecordId();

		try {
			RecordStore rs = RecordStore.openRecordStore("Device_Store", true);
			byte[] data = device.toBytes();

			// A record id of -1 marks a device never stored; the new id is kept so later saves
			// overwrite that record instead of adding another.
			if (recordId == -1) {
				device.setRecordId(rs.addRecord(data, 0, data.length));
			} else {
				rs.setRecord(recordId, data, 0, data.length);
			}

			rs.closeRecordStore();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a value to indicate if the registry has a device with the specified
	 * name.
	 *
	 * @param name The name of the device to check for. Never null.
	 * @return true if registry has the specified device, false otherwise.
	 */
	protected static boolean hasDevice (String name) {
		return devices.containsKey(name);
	}
}
