package harness;

import java.io.InputStream;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Test harness: RMS in memory for code that runs without a MIDlet (RecordStore asks
 * MicroEmulator's bridge for its store manager). The stores last as long as the JVM.
 */
public final class MemoryRms implements MicroEmulator {

	/**
	 * One manager for the JVM, so stores written in one test are seen by the next in the same JVM.
	 */
	private final RecordStoreManager stores = new MemoryRecordStoreManager();

	private MemoryRms() {
	}

	public static void install() {
		// Replaces whatever emulator the bridge held before.
		MIDletBridge.setMicroEmulator(new MemoryRms());
	}

	public RecordStoreManager getRecordStoreManager() {
		return stores;
	}

	public Launcher getLauncher() {
		// Only the record stores are served; the other calls answer null, false or nothing.
		return null;
	}

	public String getAppProperty(String key) {
		return null;
	}

	public InputStream getResourceAsStream(String name) {
		return null;
	}

	public void notifyDestroyed(MIDletContext context) {
	}

	public void destroyMIDletContext(MIDletContext context) {
	}

	public int checkPermission(String permission) {
		// 1 grants every permission asked for.
		return 1;
	}

	public boolean platformRequest(String url) {
		return false;
	}
}
