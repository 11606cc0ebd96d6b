package unnamed;

import static harness.DramaServer.shown;
import static harness.DramaServer.texts;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import harness.DramaServer;
import harness.NewUser;
import harness.Phone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The shipped drama's Bluetooth devices on a phone with BlueCove's emulator stack, as a new user
 * meets them: first with no device about, then with the device stand-in (BlueCove's EmuServer and
 * stubs.devicepeer.DevicePeer in child JVMs, the lamp "Peer1" with its light meter). In this
 * order, on one phone.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DevicesPhoneTest {

	private static final String SEARCHING = "Searching for devices nearby.";
	private static final String CHOICE = "Choose a device.";
	private static final String PEER_NODE = "Taend og sluk lampen";
	private static final int DEVICES = 5;

	private static String port;
	private static final List<Process> children = new ArrayList<Process>();

	@BeforeClass
	public static void start() throws Exception {
		// Binding port 0 gets a free port from the system. The socket is closed at once so that
		// the EmuServer's RMI registry can bind the same port.
		ServerSocket free = new ServerSocket(0);
		port = String.valueOf(free.getLocalPort());
		free.close();
		// These are set before the program starts, so that its Bluetooth stack in this JVM uses
		// the same emulator registry as the child JVMs.
		System.setProperty("bluecove.stack", "emulator");
		System.setProperty("bluecove.emu.rmiRegistryPort", port);
		// The child JVMs end with this one, also when it is stopped.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				for (Process p : children) {
					// This covers a JVM that is stopped before stop() runs.
					p.destroy();
				}
			}
		});
		NewUser.firstStart(new String[0]);
	}

	@AfterClass
	public static void stop() throws Exception {
		stubs.server.StandInServer.stop();
		for (Process p : children) {
			p.destroy();
			// The wait is bounded so that a child that ignores destroy cannot hang the run.
			p.waitFor(10, TimeUnit.SECONDS);
		}
	}

	/** A child JVM on this JVM's class path. */
	private static Process java(String... args) throws IOException {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		children.add(p);
		return p;
	}

	/** Starts the EmuServer (with the stand-in's device name) and the stand-in device. */
	private static void startDevice() throws Exception {
		// stubs/devicepeer, beside the stand-in server's folder
		String dir = DramaServer.FOLDER.getParent() + "/devicepeer/";
		java("-Dbluecove.emulator.properties=" + dir + "bluecove.emulator.properties",
				"com.intel.bluetooth.emu.EmuServer", "--port", port);
		// The port is polled every 50 ms, 200 times at most (about 10 s). The device peer is
		// started only once the registry answers.
		for (int i = 0;; i++) {
			try {
				new Socket("localhost", Integer.parseInt(port)).close();
				break;
			} catch (IOException e) {
				assertTrue("EmuServer started", i < 200);
				Thread.sleep(50);
			}
		}
		Process peer = java("-Dbluecove.stack=emulator", "-Dbluecove.emu.rmiRegistryPort=" + port,
				"stubs.devicepeer.DevicePeer", dir + "Peer1.xml");
		BufferedReader out = new BufferedReader(new InputStreamReader(peer.getInputStream()));
		String line;
		// The peer's output, merged with its errors, is read until a line starting with "peer ". A
		// null line means the peer ended before it was ready.
		while ((line = out.readLine()) != null && !line.startsWith("peer ")) {
		}
		assertTrue("the stand-in device started", line != null);
	}

	private static Screen screen() {
		return ExecutionContext.getInstance().getCurrentScreen();
	}

	/** The first element of the class (with the text, for a label or button) on the element. */
	private static Element find(Element e, Class kind, String text) {
		// A null text matches any element of the class. With a text, the class must be a
		// BoxElement, or the cast fails.
		if (kind.isInstance(e) && (text == null || text.equals(((BoxElement) e).getText()))) {
			return e;
		}
		// The search is depth-first and returns the first match in child order.
		if (e instanceof Widget) {
			for (int i = 0; i < ((Widget) e).getChildCount(); i++) {
				Element found = find(((Widget) e).getChild(i), kind, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Moves the focus down to the button with the text, and presses it. */
	private static void pick(String text) {
		final Element button = find(screen(), ItemElement.class, text);
		assertTrue("a button " + text + " on " + texts(screen()), button != null);
		Phone.Condition focused = new Phone.Condition() {
			public boolean holds() {
				return button.isShowing();
			}
		};
		// Being shown counts as having the focus here. Each DOWN press gets 300 ms to bring the
		// button into view, with ten presses at most.
		for (int i = 0; i < 10 && !Phone.waitFor(focused, 300); i++) {
			Phone.press(NewUser.DOWN);
		}
		assertTrue(text + " has the focus", button.isShowing());
		Phone.press(NewUser.FIRE);
	}

	private static void shows(final String text, long millis) {
		assertTrue(text + " on " + texts(screen()), Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return texts(screen()).indexOf(text) >= 0;
			}
		}, millis));
	}

	/** Waits until the light meter's bar shows the level (0 to 1). */
	private static void meterShows(final double level, long millis) {
		assertTrue("the meter at " + level, Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				// Levels are doubles, so they are compared within 0.001. A reading of 5 of 100 is
				// 0.05.
				return Math.abs(((Slider) find(screen(), Slider.class, null)).getLevel() - level) < 0.001;
			}
		}, millis));
	}

	/**
	 * With no device about, the search ends with no device found, and the drama says so. The
	 * program itself adds one of its simulated devices to two searches in five, by chance: then
	 * the user goes back and searches again.
	 */
	@Test
	public void a_aSearchThatFindsNothingSaysSo() {
		// There are at most 12 searches. If two in five add a simulated device, all 12 finding one
		// has a chance of 0.4^12, about 1.7 in 100000.
		for (int i = 0;; i++) {
			assertTrue("a search without a simulated device", i < 12);
			NewUser.choose(DEVICES);
			shown(null, SEARCHING, 5000);
			assertTrue(Phone.waitFor(new Phone.Condition() {
				public boolean holds() {
					String t = texts(screen());
					return t.indexOf("No devices were found.") >= 0 || t.indexOf(CHOICE) >= 0;
				}
			}, 15000));
			// The device choice means a simulated device was found, so the search is undone and
			// tried again.
			if (texts(screen()).indexOf(CHOICE) < 0) {
				break;
			}
			NewUser.command("Back");
		}
		shown(NewUser.INFO, "No devices were found.", 1000);
		Phone.press(NewUser.LEFT);
		shown(null, NewUser.MENU, 5000);
	}

	/** The search finds the stand-in device and the choice lists it by its name. */
	@Test
	public void b_aSearchFindsTheDeviceAndOffersIt() throws Exception {
		startDevice();
		NewUser.choose(DEVICES);
		shown(null, SEARCHING, 5000);
		shown(null, CHOICE, 40000);
		assertTrue(find(screen(), DeviceItem.class, "Peer1") != null);
	}

	/**
	 * Picking the device shows the node of its drama part: the actuator with the lamp's state and
	 * the meter with the device's reading (lamp off: 5 of 100).
	 */
	@Test
	public void c_pickingTheDeviceShowsItsNodeWithItsReadings() {
		pick("Peer1");
		shown(null, PEER_NODE, 10000);
		shows("Lampe (er nu: Sluk)", 5000);
		meterShows(0.05, 5000);
	}

	/** Switching the lamp on changes the device: it answers with its new state, and its meter reads 80. */
	@Test
	public void d_anActuatorCommandChangesTheDevice() {
		pick("Taend");
		shows("Lampe (er nu: Taend)", 5000);
		// A reading of 80 of 100 is 0.8. The longer wait allows the device to take a new reading.
		meterShows(0.8, 8000);
	}

	/** A device met before is loaded by its name from the search node, without a new search. */
	@Test
	public void e_aDeviceMetBeforeLoadsByName() {
		// LEFT leaves the device's node for the menu, so the next search starts afresh.
		Phone.press(NewUser.LEFT);
		shown(null, NewUser.MENU, 5000);
		NewUser.choose(DEVICES);
		shown(null, SEARCHING, 5000);
		NewUser.command("Load Peer1");
		shown(null, PEER_NODE, 4000);
		shows("Lampe (er nu: Taend)", 5000);
	}
}
