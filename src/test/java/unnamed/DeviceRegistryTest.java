package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import harness.MemoryRms;

/**
 * The registry keeps the devices it has met in the RMS store "Device_Store" and finds them again
 * after a restart: the program's classes loaded anew over the same store.
 */
public class DeviceRegistryTest {

	@Test
	public void devicesSurviveARestart() throws Exception {
		// The store must outlive the class reload below for the restart to find anything.
		MemoryRms.install();
		Device peer = DeviceRegistry.getDevice("Peer1");
		assertSame(peer, DeviceRegistry.getDevice("Peer1"));
		Device sensor = SimulatedDevice.createDevice(3);

		// A restart: DeviceRegistry and Device loaded again, reading the store.
		ClassLoader restarted = new URLClassLoader(
				new URL[] { DeviceRegistry.class.getProtectionDomain().getCodeSource().getLocation() },
				getClass().getClassLoader()) {
			protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Only unnamed.* classes are loaded anew, child-first. Everything else, including
				// the RMS, comes from the parent and so is shared.
				if (!name.startsWith("unnamed.")) {
					return super.loadClass(name, resolve);
				}
				// The lock and findLoadedClass keep one definition per name. Defining a class
				// twice throws LinkageError.
				synchronized (getClassLoadingLock(name)) {
					Class c = findLoadedClass(name);
					return c != null ? c : findClass(name);
				}
			}
		};
		Class registry = restarted.loadClass("unnamed.DeviceRegistry");
		// Reflection is needed because the reloaded classes are not the ones this test was
		// compiled against, so a cast would fail.
		Method find = registry.getMethod("findDevice", String.class);
		Object again = find.invoke(null, "Peer1");
		assertEquals("Peer1", again.getClass().getMethod("getName").invoke(again));
		Object sensorAgain = find.invoke(null, "Sensor");
		// The simulated device's fragment is stored with it.
		assertEquals(sensor.getXml(), sensorAgain.getClass().getMethod("getXml").invoke(sensorAgain));

		// Asking for a known device again adds no record.
		registry.getMethod("getDevice", String.class).invoke(null, "Peer1");
		RecordStore store = RecordStore.openRecordStore("Device_Store", false);
		// The two records are Peer1 and Sensor.
		assertEquals(2, store.getNumRecords());
		store.closeRecordStore();
	}
}
