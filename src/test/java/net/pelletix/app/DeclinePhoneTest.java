package net.pelletix.app;

import static harness.DramaServer.shown;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import harness.DramaServer;
import harness.Phone;
import stubs.server.StandInServer;

import org.junit.AfterClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * A new user who declines the payment question at the first start: the program says the
 * configuration failed and ends, having fetched nothing.
 */
public class DeclinePhoneTest {

	@AfterClass
	public static void stop() {
		// Stops the server that DramaServer.start brought up.
		StandInServer.stop();
	}

	@Test
	public void decliningThePaymentEndsTheProgramWithoutADownload() throws Exception {
		DramaServer.start();
		DramaServer.startProgram("spec.mud.Spec");
		shown("unnamed.InfoDialog", null, 10000);
		Phone.press(-6);
		shown("unnamed.ConfirmDialog", "normal data rates", 5000);
		Phone.press(-6);
		// After the decline, one more info dialog says the configuration failed.
		shown("unnamed.InfoDialog", null, 5000);
		Phone.press(-6);
		// Ended means no MIDlet context is left, or the current one is the launcher's.
		assertTrue("the program ended", Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return MIDletBridge.getMIDletContext() == null || MIDletBridge.getMIDletContext().isLauncher();
			}
		}, 5000));
		// The shipped drama's folder must not exist, because declining fetched nothing.
		assertFalse(new File(DramaServer.ROOT, "other/speciale").exists());
	}
}
