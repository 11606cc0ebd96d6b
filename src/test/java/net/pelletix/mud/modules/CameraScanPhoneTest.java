package net.pelletix.mud.modules;

import static harness.DramaServer.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.imageio.ImageIO;

import harness.DramaServer;
import harness.NewUser;
import harness.Phone;
import unnamed.ExecutionContext;
import unnamed.Localization;
import unnamed.ScanListener;
import unnamed.Screen;
import unnamed.TagDecoder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * The shipped drama's tag-scan node on a phone with the stand-in camera, whose snapshot is the
 * picture file made here: scan, the viewfinder, the snapshot, the decode dialog, then the node
 * the code's TagHandler names; a picture with no code opens the viewfinder again; cancel leaves the
 * node. In this order, on one phone.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CameraScanPhoneTest {

	private static final String NODE = "Scan the QR code on the sign.";
	private static final String TAG = "http://media.example/speciale/tag/A1B2";
	private static final String VIEWFINDER = "Scanner";
	private static final String SPINNER = "unnamed.RequestListener";

	private static File picture;

	@BeforeClass
	public static void start() throws Exception {
		// The picture lives in a temp file removed when the JVM exits; its path is what the
		// property hands to the camera.
		picture = File.createTempFile("snapshot", ".png");
		picture.deleteOnExit();
		// A 200 by 200 matrix; png() maps one cell to one pixel, so the snapshot is 200 by 200
		// pixels.
		write(png(new QRCodeWriter().encode(TAG, BarcodeFormat.QR_CODE, 200, 200)));
		System.setProperty("stub.camera.image", picture.getPath());
		NewUser.firstStart(new String[0]);
	}

	@AfterClass
	public static void stop() {
		stubs.server.StandInServer.stop();
	}

	/** The picture of the code, black on white, one pixel a matrix cell. */
	private static byte[] png(BitMatrix code) throws Exception {
		BufferedImage image = new BufferedImage(code.width, code.height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < code.height; y++) {
			for (int x = 0; x < code.width; x++) {
				// Set cells become black and clear cells white, giving a plain black-on-white
				// code.
				image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xffffff);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void write(byte[] bytes) throws Exception {
		FileOutputStream out = new FileOutputStream(picture);
		out.write(bytes);
		out.close();
	}

	private static String text(String key) {
		return Localization.getInstance().getString(key, key);
	}

	/** From the drama's menu to the tag-scan node (unless there), then its scan command: the viewfinder. */
	private static Screen scan() {
		// Earlier tests may leave the phone on the node itself, where choosing from the menu would
		// not apply.
		if (DramaServer.texts(ExecutionContext.getInstance().getCurrentScreen()).indexOf(NODE) < 0) {
			NewUser.choose(7);
		}
		Screen node = shown(null, NODE, 5000);
		NewUser.command(text("tags.cmd.scanner.scan"));
		shown("unnamed.Screen", VIEWFINDER, 5000);
		return node;
	}

	@Test
	public void a_aScannedCodeFiresItsTagAndTheMatchingHandlerGoesToItsNode() {
		scan();
		Phone.press(NewUser.LEFT);
		shown(SPINNER, text("tags.title.decode"), 5000);
		shown(null, "You found the tag!", 10000);
		Phone.press(NewUser.LEFT);
		shown(null, NewUser.MENU, 5000);
	}

	@Test
	public void b_aPictureWithNoCodeOpensTheViewfinderAgainAndCancelLeavesTheNode() throws Exception {
		// A new TYPE_INT_RGB image is all zero pixels, so the snapshot is plain black with no code
		// in it.
		BufferedImage blank = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(blank, "png", out);
		write(out.toByteArray());

		Screen node = scan();
		Screen first = ExecutionContext.getInstance().getCurrentScreen();
		Phone.press(NewUser.LEFT);
		shown(SPINNER, text("tags.title.decode"), 5000);
		Screen again = shown("unnamed.Screen", VIEWFINDER, 10000);
		// A new screen object shows that a fresh viewfinder was built rather than the first one
		// shown again.
		assertNotSame("a new viewfinder", first, again);
		Phone.press(NewUser.RIGHT);
		assertSame("the node as it was", node, shown(null, NODE, 5000));
		// The pause gives any late tag event time to change the screen before the check.
		Thread.sleep(500);
		assertSame("no tag fired", node, ExecutionContext.getInstance().getCurrentScreen());
	}

	@Test
	public void c_cancelInTheDecodeDialogLeavesTheNodeAndDropsTheCode() throws Exception {
		// Brings back the QR picture that the previous test replaced with the blank one.
		write(png(new QRCodeWriter().encode(TAG, BarcodeFormat.QR_CODE, 200, 200)));
		Screen node = scan();
		Phone.press(NewUser.LEFT);
		shown(SPINNER, text("tags.title.decode"), 5000);
		Phone.press(NewUser.LEFT);
		assertSame("the node as it was", node, shown(null, NODE, 5000));
		// A decode finishing after the cancel would have moved the phone to the tag's node within
		// this wait.
		Thread.sleep(3000);
		assertSame("the decoded code was dropped", node, ExecutionContext.getInstance().getCurrentScreen());
	}

	@Test
	public void d_aCameraThatCannotBeOpenedEndsTheScanAndNothingElse() throws Exception {
		final Vector heard = new Vector();
		// another program holds the camera
		System.clearProperty("stub.camera.image");
		try {
			ExecutionContext.getInstance().post(new Runnable() {
				public void run() {
					try {
						new TagDecoder(new ScanListener() {
							public void onTagFound(String text) {
								heard.addElement(text);
							}

							public void onScanEnded() {
								heard.addElement("ended");
							}

							public void onScanRestart() {
								heard.addElement("restart");
							}
						}).start();
						heard.addElement("returned");
					} catch (Throwable t) {
						heard.addElement(t.getClass().getName());
					}
				}
			});
			// The wait's result is not checked; the list compare below fails on its own if too few
			// entries came.
			Phone.waitFor(new Phone.Condition() {
				public boolean holds() {
					return heard.size() >= 2;
				}
			}, 5000);
			// The exact order means onScanEnded ran before start() returned, with no tag, no
			// restart and no exception.
			assertEquals("[ended, returned]", heard.toString());
		} finally {
			// Restores the property so scans after this test still find the picture.
			System.setProperty("stub.camera.image", picture.getPath());
		}
	}
}
