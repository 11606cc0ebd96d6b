/*
 * Runs on one phone, and the tests depend on each other's state, which is why the method names
 * carry letter prefixes. With NAME_ASCENDING, d_ sorts before da_ because '_' (95) is less than
 * 'a' (97), and da_ sorts before e_. a_ leaves the speciale files in place for b_ to alter. Some
 * tests drive the dialogs with keys while configure runs DownloadScreen.start on another thread
 * and reports through the shared heard buffer. Others call ServiceSender.downloadAll directly
 * against local servers or proxies that refuse or stall. Each test then checks the stored
 * DramaInformation, the files under DramaServer.ROOT or what the listener heard.
 */
package unnamed;

import static harness.NewUser.CONFIRM;
import static harness.NewUser.DOWN;
import static harness.NewUser.FIRE;
import static harness.NewUser.INFO;
import static harness.NewUser.LEFT;
import static harness.NewUser.RIGHT;

import static harness.DramaServer.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import harness.DramaServer;
import harness.Phone;
import net.pelletix.app.MobileUrbanDramaMidlet;
import stubs.server.StandInServer;

import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Downloads that go wrong, and the choices made before one: the server is down at the first
 * start, a stored file has the wrong length, a drama has two versions, the user declines the
 * payment or cancels the download. In this order, on one phone (the cancel ends the program).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DownloadPhoneTest {

	/**
	 * Runs once after the last test, so the server stays up across the ordered tests.
	 */
	@AfterClass
	public static void stop() {
		StandInServer.stop();
	}

	private static byte[] bytes(File f) throws Exception {
		// The length is cast to int, so this only suits files shorter than 2^31 bytes.
		byte[] b = new byte[(int) f.length()];
		RandomAccessFile in = new RandomAccessFile(f, "r");
		in.readFully(b);
		in.close();
		return b;
	}

	/**
	 * Builds a one-node Drama from inline XML, with the id also used as its name. d_ and e_ wait
	 * for a confirm dialog containing "a fee", the same text set here as the model.
	 */
	private static Drama drama(String id, String versions, String resources) {
		String xml = "<drama id='" + id + "' name='" + id + "' title='T' model='a fee'><versions>" + versions
				+ "</versions><resources baseUrl='http://media.example/speciale'>" + resources + "</resources>"
				+ "<nodes><node id='n' component='net.pelletix.mud.components.Instruction'><properties/></node></nodes></drama>";
		return PropertyParser.parse(null, new ByteArrayInputStream(xml.getBytes()));
	}

	/**
	 * Each resource is a one-byte image with target img, and the tests look for the stored copy as
	 * img/logo.res or img/map.res.
	 */
	private static final String LOGO = "<resource handle='logo' filename='logo' type='image/png' sizeInBytes='1' source='img' target='img'/>";
	private static final String MAP = "<resource handle='map' filename='map' type='image/png' sizeInBytes='1' source='img' target='img'/>";

	/** The listener's calls: "complete <id>" or "failed". */
	private static final StringBuffer heard = new StringBuffer();

	/**
	 * StringBuffer is synchronized, so appends from the configuring thread are seen by the polling
	 * in heard(String).
	 */
	private static final ConfigurationListener LISTENER = new ConfigurationListener() {
		public void ConfigurationComplete(Drama d) {
			heard.append("complete ").append(d.getDramaId());
		}

		public void ConfigurationFailed() {
			heard.append("failed");
		}
	};

	/** Configures the drama as LoadDrama does, on a thread of its own. */
	private static void configure(final Drama d) {
		// Cleared before every start so heard(String) only sees this configuration's calls; a
		// leftover "failed" would spoil the exact match.
		heard.setLength(0);
		// Keeps the test thread free to press keys and wait for screens while the configuration
		// runs.
		new Thread(new Runnable() {
			public void run() {
				DownloadScreen.start(d, MobileUrbanDramaMidlet.INSTANCE, LISTENER, true);
			}
		}).start();
	}

	/**
	 * get fills the given object and returns it, or returns null for an absent id, so an unknown
	 * drama fails at the caller's isDownloaded.
	 */
	private static DramaInformation info(String id) throws Exception {
		return new HashtableModel("DramaInfos").get(id, new DramaInformation());
	}

	private static void heard(final String what) {
		// Polls for up to 10 seconds until the buffer equals what exactly; extra text, such as
		// "failed" before "complete x", never matches.
		assertTrue(what, Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return heard.toString().equals(what);
			}
		}, 10000));
	}

	@Test
	public void a_withTheServerDownTheUserIsAskedToRetryUntilItAnswers() throws Exception {
		// Port 0 yields a free port, and closing it right after pointing the proxy there leaves a
		// port that refuses connections, so every try fails.
		ServerSocket closed = new ServerSocket(0);
		DramaServer.proxy(closed.getLocalPort());
		closed.close();
		DramaServer.startProgram("spec.mud.Spec");
		shown(INFO, null, 10000);
		Phone.press(LEFT);
		shown(CONFIRM, "normal data rates", 5000);
		Phone.press(RIGHT);
		// the download screen, three failed tries, then the question
		shown(CONFIRM, "Hentningen mislykkedes", 10000);
		// The real server is started before the answer, so the retry chosen with RIGHT can
		// succeed.
		DramaServer.start();
		Phone.press(RIGHT);
		shown(null, "What do you want to try?", 10000);
		assertTrue(info("speciale").isDownloaded());
		// Only lengths are compared: the stored map must be as long as what the server serves for
		// that path.
		assertEquals(DramaServer.served("media.example/speciale/img/map.res").length(),
				new File(DramaServer.ROOT, "other/speciale/img/map.res").length());
	}

	@Test
	public void b_aStoredFileIsFetchedAgainOnlyWhenItsLengthDiffersFromTheServers() throws Exception {
		File logo = new File(DramaServer.ROOT, "other/speciale/img/logo.res");
		File map = new File(DramaServer.ROOT, "other/speciale/img/map.res");
		// The logo is made three bytes longer than the served copy.
		FileOutputStream out = new FileOutputStream(logo, true);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		// The map is overwritten with zeros of its own length, so only the logo now differs in
		// length.
		byte[] sameLength = new byte[(int) map.length()];
		out = new FileOutputStream(map);
		out.write(sameLength);
		out.close();
		Drama d = drama("speciale", "<version title='V' startNode='n' sharedVersions=''/>", LOGO + MAP);
		// The directory c/other/speciale/ is the one found under DramaServer.ROOT as
		// other/speciale.
		assertTrue(new ServiceSender(false, null).downloadAll(d.getItemsForVersion("V"), "c/other/speciale/", "",
				"http://media.example/speciale"));
		// The logo must match the served bytes again, while the map keeps its zeros: a file of the
		// right length is not fetched even when its content differs.
		assertTrue(java.util.Arrays.equals(bytes(DramaServer.served("media.example/speciale/img/logo.res")), bytes(logo)));
		assertTrue(java.util.Arrays.equals(sameLength, bytes(map)));
	}

	@Test
	public void c_aDramaWithTwoVersionsLetsTheUserPickOne() throws Exception {
		// the version "Text" takes no files: it is downloaded as soon as it is picked
		configure(drama("twoversions", "<version title='Pictures' startNode='n' sharedVersions='pics'/>"
				+ "<version title='Text' startNode='n' sharedVersions=''/>", "<resourceSet id='pics'>" + LOGO + "</resourceSet>"));
		Screen chooser = shown("unnamed.VersionChooser", "Pictures", 5000);
		// The chooser's button texts come one per line, in screen order.
		String[] buttons = DramaServer.texts(chooser).split("\n");
		// Counts how many rows Text lies below Pictures, with focus starting on Pictures. For
		// buttons [Pictures, Text] this is 1 - 0 = 1 press of DOWN; a negative difference gives no
		// press.
		int text = java.util.Arrays.asList(buttons).indexOf("Text") - java.util.Arrays.asList(buttons).indexOf("Pictures");
		for (int i = 0; i < Math.max(text, 0); i++) {
			Phone.press(DOWN);
		}
		Phone.press(FIRE);
		shown(INFO, null, 5000);
		Phone.press(LEFT);
		heard("complete twoversions");
		DramaInformation info = info("twoversions");
		assertEquals("Text", info.getVersion());
		assertTrue(info.isDownloaded());
		// No img folder is made, because the Text version's sharedVersions is empty, so it takes
		// none of the pics set.
		assertFalse(new File(DramaServer.ROOT, "other/twoversions/img").exists());
	}

	@Test
	public void d_decliningThePaymentFailsTheConfigurationAndFetchesNothing() throws Exception {
		configure(drama("declined", "<version title='V' startNode='n' sharedVersions=''/>", LOGO));
		shown(INFO, null, 5000);
		Phone.press(LEFT);
		shown(CONFIRM, "a fee", 5000);
		// LEFT declines the fee.
		Phone.press(LEFT);
		heard("failed");
		assertFalse(info("declined").isDownloaded());
		assertFalse(new File(DramaServer.ROOT, "other/declined").exists());
		// A declined payment leaves no download_ok key for the drama in MoUrDa.
		assertFalse(new HashtableModel("MoUrDa").contains("declined_download_ok"));
		// asked again the next time
		configure(drama("declined", "<version title='V' startNode='n' sharedVersions=''/>", LOGO));
		shown(INFO, null, 5000);
		Phone.press(LEFT);
		shown(CONFIRM, "a fee", 5000);
		Phone.press(LEFT);
		heard("failed");
	}

	@Test
	public void da_aCancelDuringATransferEndsTheRunWithoutTryingAgain() throws Exception {
		// a server that sends half of the file, then the rest once the test has cancelled
		final CountDownLatch cancelled = new CountDownLatch(1);
		// Arrays let the handler thread and the worker thread hand values back to the test.
		final int[] requests = new int[1];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				requests[0]++;
				// Declares 2048 bytes but sends 1024, then blocks on the latch. The client sees a
				// transfer stuck at half, and the 5-second await bounds the stall if the latch is
				// never released.
				ex.sendResponseHeaders(200, 2048);
				OutputStream out = ex.getResponseBody();
				out.write(new byte[1024]);
				out.flush();
				try {
					cancelled.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				out.write(new byte[1024]);
				out.close();
			}
		});
		server.start();
		final ServiceSender sender = new ServiceSender(false, null);
		final Hashtable files = drama("midway", "<version title='V' startNode='n' sharedVersions=''/>", LOGO).getItemsForVersion("V");
		final String host = "http://127.0.0.1:" + server.getAddress().getPort();
		final Boolean[] result = new Boolean[1];
		Thread run = new Thread(new Runnable() {
			public void run() {
				result[0] = Boolean.valueOf(sender.downloadAll(files, "c/other/midway/", "", host));
			}
		});
		run.start();
		final File logo = new File(DramaServer.ROOT, "other/midway/img/logo.res");
		// A logo of exactly 1024 bytes shows that the first half is written and the rest is held
		// back.
		assertTrue(Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return logo.length() == 1024;
			}
		}, 5000));
		// cancel comes before the latch is released, so the second half arrives only after the
		// sender has been told to stop.
		sender.cancel();
		cancelled.countDown();
		run.join(5000);
		server.stop(0);
		// downloadAll reports false and the handler ran once, so no second request followed the
		// cancel.
		assertEquals(Boolean.FALSE, result[0]);
		assertEquals(1, requests[0]);
	}

	@Test
	public void e_aDownloadPausedThenCancelledStopsBeforeTheNextFile() throws Exception {
		// a proxy that takes the first request and does not answer it
		final ServerSocket silent = new ServerSocket(0);
		// Holds the one accepted connection open, unanswered, until the test closes it.
		final Socket[] taken = new Socket[1];
		new Thread(new Runnable() {
			public void run() {
				try {
					taken[0] = silent.accept();
				} catch (Exception e) {
				}
			}
		}).start();
		// Saves the proxy port in use now, so it can be restored once the first request is held.
		int port = Integer.parseInt(System.getProperty("http.proxyPort"));
		DramaServer.proxy(silent.getLocalPort());
		configure(drama("cancelled", "<version title='V' startNode='n' sharedVersions=''/>", LOGO + MAP));
		shown(INFO, null, 5000);
		Phone.press(LEFT);
		shown(CONFIRM, "a fee", 5000);
		// RIGHT accepts the fee, which starts the download screen.
		Phone.press(RIGHT);
		shown("unnamed.DownloadScreen", null, 5000);
		assertTrue(Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return taken[0] != null;
			}
		}, 5000));
		// pause (right soft key), then let the first file through
		Phone.press(RIGHT);
		DramaServer.proxy(port);
		// Closing the held connection ends the stalled request. The wait below expects one
		// non-empty file in img, which needs the proxy restored just before.
		taken[0].close();
		silent.close();
		final File dir = new File(DramaServer.ROOT, "other/cancelled/img");
		assertTrue(Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				// list() returns null while the folder does not exist yet, hence the null check
				// before the length.
				return dir.list() != null && dir.list().length == 1 && dir.listFiles()[0].length() > 0;
			}
		}, 10000));
		// cancel (left soft key): the question is painted on the dialog's body; confirm it, and
		// the paused download ends with its error message
		Phone.press(LEFT);
		AlertDialogs question = (AlertDialogs) shown(CONFIRM, null, 5000);
		// The frame bounds the scanned region, and the background colour is what every pixel there
		// would be with nothing painted on it.
		final Element body = question.getFrame();
		final int background = question.getDialogStyle().getBackgroundColor();
		assertTrue("the question is painted", Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				int[] pixels = Phone.pixels();
				int width = ExecutionContext.getInstance().getScreenWidth();
				// The pixel buffer is row-major, so (x, y) is at y * width + x. For example, on a
				// 240-wide screen, x = 10 on row 3 is index 730.
				for (int y = body.getAbsoluteY(); y < body.getAbsoluteY() + body.getHeight(); y++) {
					for (int x = body.getAbsoluteX(); x < body.getAbsoluteX() + body.getWidth(); x++) {
						if (pixels[y * width + x] != background) {
							return true;
						}
					}
				}
				return false;
			}
		}, 5000));
		// RIGHT confirms the cancel.
		Phone.press(RIGHT);
		shown(INFO, null, 5000);
		// Only the first file arrived, the drama is not marked downloaded, and the listener heard
		// neither complete nor failed, so heard is still as configure left it.
		assertEquals(1, dir.list().length);
		assertFalse(info("cancelled").isDownloaded());
		assertEquals("", heard.toString());
	}
}
