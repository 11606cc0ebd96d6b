package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Key → value pairs kept in a named RMS record store, so they last between runs. Each key has one
 * record: the key, a tag, then the value (tag 'S': a string; tag 'D': a DramaInformation). Ints
 * are kept as strings. The store is opened for each operation and closed again.
 */
public final class HashtableModel {

	private static final byte STRING = 'S';
	private static final byte DRAMA_INFO = 'D';

	private final String storeName;

	/**
	 * Opens the named store (1 to 32 characters), creating it if it does not exist.
	 */
	public HashtableModel(String storeName) throws RecordStoreException {
		this.storeName = storeName;
		// Opened and closed at once, only to create the store and fail early on a bad name.
		RecordStore.openRecordStore(storeName, true).closeRecordStore();
	}

	public boolean contains(String key) throws RecordStoreException {
		// Opens the store and searches it just to test presence.
		return read(key) != null;
	}

	/**
	 * Returns the string kept under the key.
	 * 
	 * @throws InvalidRecordIDException if the key is absent
	 */
	public String getString(String key) throws RecordStoreException {
		DataInputStream in = read(key);
		if (in == null) {
			// InvalidRecordIDException is a RecordStoreException, so a caller catching the latter
			// gets this too.
			throw new InvalidRecordIDException("No value for key " + key);
		}
		try {
			// The tag follows the key, so a DramaInformation under this key is refused, not
			// misread as text.
			if (in.readByte() != STRING) {
				throw new RecordStoreException("Not a string: " + key);
			}
			return in.readUTF();
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
	}

	/**
	 * Returns the int kept under the key.
	 * 
	 * @throws InvalidRecordIDException if the key is absent
	 */
	public int getInt(String key) throws RecordStoreException {
		try {
			return Integer.parseInt(getString(key));
		} catch (NumberFormatException e) {
			// Stored text that isn't a number fails like any other read.
			throw new RecordStoreException("Not an int: " + key);
		}
	}

	/**
	 * Fills the given DramaInformation with the one kept under the key and returns it, or returns
	 * null if the key is absent.
	 */
	public DramaInformation get(String key, DramaInformation into) throws RecordStoreException {
		DataInputStream in = read(key);
		if (in == null) {
			return null;
		}
		try {
			if (in.readByte() != DRAMA_INFO) {
				throw new RecordStoreException("Not a drama information: " + key);
			}
			// Read in exactly the order put writes: id, version, directory, then the flag. Change
			// both together.
			into.setDramaId(readString(in));
			into.setVersion(readString(in));
			into.setDirectory(readString(in));
			into.setDownloaded(in.readBoolean());
			return into;
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
	}

	public void put(String key, String value) throws RecordStoreException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = start(bytes, key, STRING);
			out.writeUTF(value);
			write(key, bytes);
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
	}

	public void put(String key, DramaInformation info) throws RecordStoreException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = start(bytes, key, DRAMA_INFO);
			writeString(out, info.getDramaId());
			writeString(out, info.getVersion());
			writeString(out, info.getDirectory());
			out.writeBoolean(info.isDownloaded());
			write(key, bytes);
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
	}

	public void setInt(String key, int value) throws RecordStoreException {
		// Kept as decimal text, e.g. -42 as "-42", so getString reads it as well.
		put(key, String.valueOf(value));
	}

	/**
	 * Removes the key and its value; an absent key is ignored.
	 */
	public void remove(String key) throws RecordStoreException {
		// Opened with create, so a store that has gone is made anew, empty.
		RecordStore store = RecordStore.openRecordStore(storeName, true);
		try {
			int id = find(store, key);
			if (id >= 0) {
				store.deleteRecord(id);
			}
		} finally {
			store.closeRecordStore();
		}
	}

	/**
	 * Returns the id of the key's record, or -1.
	 */
	private static int find(RecordStore store, String key) throws RecordStoreException {
		// A linear scan: every lookup reads records until the key is found; the first match wins.
		RecordEnumeration records = store.enumerateRecords(null, null, false);
		try {
			while (records.hasNextElement()) {
				int id = records.nextRecordId();
				try {
					// Every record of ours begins with its key in writeUTF form; keys compare
					// case-sensitively.
					if (key.equals(new DataInputStream(new ByteArrayInputStream(store.getRecord(id))).readUTF())) {
						return id;
					}
				} catch (IOException e) {
					// a record that is not ours is skipped
				}
			}
			// -1 can't be a record id, as RMS ids start at 1.
			return -1;
		} finally {
			// Destroyed even when an exception is thrown, so the enumeration is always released.
			records.destroy();
		}
	}

	/**
	 * Returns the key's record positioned after the key, or null if the key is absent.
	 */
	private DataInputStream read(String key) throws RecordStoreException {
		RecordStore store = RecordStore.openRecordStore(storeName, true);
		try {
			int id = find(store, key);
			if (id < 0) {
				return null;
			}
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
			// Skips the key, so callers start reading at the tag.
			in.readUTF();
			// The record is a byte array in memory, so the stream can still be read after the
			// store closes below.
			return in;
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		} finally {
			store.closeRecordStore();
		}
	}

	private static DataOutputStream start(ByteArrayOutputStream bytes, String key, byte tag) throws IOException {
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF(key);
		out.writeByte(tag);
		return out;
	}

	/**
	 * Replaces the key's record, or adds one.
	 */
	private void write(String key, ByteArrayOutputStream bytes) throws RecordStoreException {
		// The bytes are taken before the store opens, so it stays open only for the search and the
		// write.
		byte[] data = bytes.toByteArray();
		RecordStore store = RecordStore.openRecordStore(storeName, true);
		try {
			int id = find(store, key);
			if (id >= 0) {
				// setRecord keeps the id, so replacing a value leaves the key one record.
				store.setRecord(id, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
		} finally {
			store.closeRecordStore();
		}
	}

	/**
	 * Writes a string that may be null: a presence flag, then the string.
	 */
	private static void writeString(DataOutputStream out, String s) throws IOException {
		// The flag goes first because writeUTF can't write null.
		out.writeBoolean(s != null);
		if (s != null) {
			out.writeUTF(s);
		}
	}

	private static String readString(DataInputStream in) throws IOException {
		return in.readBoolean() ? in.readUTF() : null;
	}
}
