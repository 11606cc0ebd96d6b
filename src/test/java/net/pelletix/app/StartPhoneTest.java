package net.pelletix.app;

import static harness.NewUser.CONFIRM;
import static harness.NewUser.FIRE;
import static harness.NewUser.INFO;
import static harness.NewUser.LEFT;
import static harness.NewUser.RIGHT;

import static harness.DramaServer.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import harness.DramaServer;
import harness.NewUser;
import harness.Phone;
import java.io.ByteArrayInputStream;

import net.pelletix.mud.events.OnLoadEventHandler;
import unnamed.Device;
import unnamed.DramaManager2;
import unnamed.Event;
import unnamed.EventDispatcher;
import unnamed.ExecutionContext;
import unnamed.HashtableModel;
import unnamed.ParameterMap;
import unnamed.Screen;
import unnamed.SimulatedDevice;
import unnamed.SpaceXmlLoader;

import org.junit.AfterClass;
import org.microemu.MIDletBridge;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The program as a new user starts it, with the stand-in drama server: the first start downloads
 * the shipped drama and shows its first node, a second start goes straight there, and the drama
 * list loads another drama. In this order, on one phone.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartPhoneTest {

	/**
	 * Text of the shipped drama's first node. Seeing it means the drama is shown.
	 */
	private static final String MENU = "What do you want to try?";

	/**
	 * One server, one phone and one set of stored files for all tests. They run in name order (a,
	 * b, c, d, e, f), so each one starts where the one before left off.
	 */
	@BeforeClass
	public static void serve() throws Exception {
		DramaServer.start();
	}

	@AfterClass
	public static void stop() {
		stubs.server.StandInServer.stop();
	}

	/**
	 * Compares presence and length only, not contents.
	 */
	private static void assertSameFile(String served, String stored) {
		File s = DramaServer.served(served);
		File f = new File(DramaServer.ROOT, stored);
		assertTrue(stored, f.isFile());
		assertEquals(stored, s.length(), f.length());
	}

	@Test
	public void a_firstStartDownloadsTheDramaAndShowsItsFirstNode() {
		DramaServer.startProgram("spec.mud.Spec");
		// the intro, then the payment question (yes on the right)
		shown(INFO, null, 10000);
		Phone.press(LEFT);
		shown(CONFIRM, "normal data rates", 5000);
		Phone.press(RIGHT);
		shown("unnamed.DownloadScreen", null, 5000);
		shown(null, MENU, 10000);
		// drawn on the buffer the phone shows, which full screen mode made anew
		assertTrue(Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return painted();
			}
		}, 5000));
		assertSameFile("media.example/speciale/img/logo.res", "other/speciale/img/logo.res");
		assertSameFile("media.example/speciale/img/map.res", "other/speciale/img/map.res");
		assertSameFile("media.example/speciale/sound/tune.wav", "other/speciale/sound/tune.wav");
	}

	/** True when the canvas's off-screen buffer holds anything but white. */
	private static boolean painted() {
		int[] rgb = Phone.pixels();
		for (int i = 0; i < rgb.length; i++) {
			// Only a pixel of exactly 0xFFFFFF counts as white. Any other value means something
			// was drawn.
			if (rgb[i] != 0xFFFFFF) {
				return true;
			}
		}
		return false;
	}

	/** Waits for the screen showing the text, and returns the classes of the screens seen on the way. */
	private static String seenUntil(final String text) {
		final StringBuffer seen = new StringBuffer();
		assertTrue(text, Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				Screen s = ExecutionContext.getInstance().getCurrentScreen();
				// Each class name is added once, in the order first seen. The check is a substring
				// match, so a name contained in one already seen is not added.
				if (s != null && seen.toString().indexOf(s.getClass().getName()) < 0) {
					seen.append(s.getClass().getName()).append(' ');
				}
				return s != null && DramaServer.texts(s).indexOf(text) >= 0;
			}
		}, 10000));
		return seen.toString();
	}

	@Test
	public void b_secondStartSkipsTheDownload() {
		// startApp again on the same MIDlet, now with the drama already stored.
		startApp();
		shown("net.pelletix.app.SplashPanel", null, 5000);
		String seen = seenUntil(MENU);
		// Any screen class with Dialog in its name, such as the intro or the payment question,
		// fails this.
		assertEquals(-1, seen.indexOf("Dialog"));
		assertEquals(-1, seen.indexOf("DownloadScreen"));
	}

	@Test
	public void d_aDramaPickedFromTheListIsDownloadedAndPlayed() throws Exception {
		// "Dramas" is the 14th choice
		NewUser.choose(13);
		// the list fetched from the server
		shown(null, "Harbour walk", 10000);
		// FIRE picks the focused entry, which has to be the harbour drama for the checks below to
		// hold.
		Phone.press(FIRE);
		// the drama's XML is fetched and read behind wait dialogs, then configured: intro, payment
		shown(INFO, null, 10000);
		Phone.press(LEFT);
		shown(CONFIRM, "normal data rates", 5000);
		Phone.press(RIGHT);
		shown(null, "Walk to the end of the pier.", 10000);
		assertSameFile("media.example/harbour/img/boat.res", "other/harbour/img/boat.res");
		// the XML is kept for the next load
		HashtableModel cache = new HashtableModel("DramaXmlCache");
		// The cache is keyed by the drama's URL. Its value is the stored path the program records.
		String kept = cache.getString("http://media.example/harbour/drama.xml");
		assertEquals("c/other/harbour/harbour.xml", kept);
		assertSameFile("media.example/harbour/drama.xml", "other/harbour/harbour.xml");
	}

	/** Runs the MIDlet's startApp on a thread of its own, as the platform does, which waits for the user. */
	private static void startApp() {
		new Thread(new Runnable() {
			public void run() {
				try {
					MIDletBridge.getMIDletAccess().startApp();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}).start();
	}

	@Test
	public void e_aResumeAfterAPauseKeepsTheDramaWhereItWas() {
		final String pier = "Walk to the end of the pier.";
		// Starts on the harbour node that d left shown.
		shown(null, pier, 5000);
		// A pause and then startApp, the way the platform resumes a MIDlet.
		MIDletBridge.getMIDletAccess().pauseApp();
		startApp();
		// no splash, no new start of the shipped drama: the loaded drama's node stays
		assertFalse(Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				Screen s = ExecutionContext.getInstance().getCurrentScreen();
				return s == null || DramaServer.texts(s).indexOf(pier) < 0;
			}
		}, 3000));
	}

	@Test
	public void f_aDramaLoadedFromTheCacheIsKeptThere() throws Exception {
		// a new start, then the same drama from the list: its XML comes from the cache
		startApp();
		shown(null, MENU, 10000);
		NewUser.choose(13);
		shown(null, "Harbour walk", 10000);
		Phone.press(FIRE);
		shown(null, "Walk to the end of the pier.", 10000);
		// The stored XML must still match the served file after a load that read it from the
		// cache.
		assertSameFile("media.example/harbour/drama.xml", "other/harbour/harbour.xml");
	}

	@Test
	public void c_globalResourcesLandInTheDramaFolderAndANodeShowsOne() throws Exception {
		// Runs after b, so the shipped drama's menu is shown.
		shown(null, MENU, 5000);
		// what the program does when a device's description comes in: the drama takes its
		// resources and handlers, and the device's load event fires
		ExecutionContext.getInstance().execute(new Runnable() {
			public void run() {
				try {
					Device device = SimulatedDevice.createDevice(1);
					SpaceXmlLoader.loadSpaceXml(new ByteArrayInputStream(device.getXml().getBytes("UTF-8")), device.getName());
					ParameterMap data = new ParameterMap();
					data.put("filename", "MiniQuarium.xml");
					EventDispatcher.getInstance().dispatchEvent(new Event(OnLoadEventHandler.class, data));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		Screen node = shown(null, "MiniKvariet", 10000);
		// Global resources go into a globalres folder inside the drama's folder, not beside img.
		assertSameFile("media.example/speciale/aqua.res", "other/speciale/globalres/aqua.res");
		// The node's texts must include the image entry with its size, 64x48.
		assertTrue(DramaServer.texts(node).indexOf("<image 64x48>") >= 0);
		// Back to the menu, where d expects to start.
		ExecutionContext.getInstance().execute(new Runnable() {
			public void run() {
				DramaManager2.getInstance().changeNode("menu");
			}
		});
	}
}
