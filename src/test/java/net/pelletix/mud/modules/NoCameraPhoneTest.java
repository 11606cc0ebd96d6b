package net.pelletix.mud.modules;

import static harness.DramaServer.shown;

import harness.NewUser;
import harness.Phone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The shipped drama's tag-scan node on a phone with no camera (no stand-in picture set).
 */
public class NoCameraPhoneTest {

	@BeforeClass
	public static void start() throws Exception {
		System.clearProperty("stub.camera.image");
		NewUser.firstStart(new String[0]);
	}

	@AfterClass
	public static void stop() {
		stubs.server.StandInServer.stop();
	}

	/**
	 * Without the scan command the node has one command, Back, on the left soft key itself
	 * rather than a command menu.
	 */
	@Test
	public void withoutACameraTheScanCommandIsHidden() {
		NewUser.choose(7);
		shown(null, "Scan the QR code on the sign.", 5000);
		Phone.press(NewUser.LEFT);
		shown(null, NewUser.MENU, 5000);
	}
}
