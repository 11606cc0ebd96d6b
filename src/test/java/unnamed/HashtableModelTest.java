package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import harness.Phone;

/**
 * The RMS-backed models, on MicroEmulator's record stores (kept in files under a clean home).
 */
public class HashtableModelTest {

	/** Does nothing: it only gives the stores a running MIDlet. */
	public static class Idle extends MIDlet {
		protected void startApp() {
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
		}
	}

	@BeforeClass
	public static void startPhone() {
		// The record stores need a running MIDlet.
		Phone.start(Idle.class.getName());
	}

	@Test
	public void valuesSurviveClosingAndReopeningTheStore() throws Exception {
		HashtableModel model = new HashtableModel("Survive");
		model.put("previousNode", "menu");
		model.put("previousNode", "picture");
		model.setInt("permission dialog shown", 1);
		DramaInformation info = new DramaInformation();
		info.setDramaId("speciale");
		info.setDirectory("c/other/speciale/");
		info.setDownloaded(true);
		model.put("speciale", info);

		// A second model on the same store name reads what the first one wrote.
		HashtableModel reopened = new HashtableModel("Survive");
		assertEquals("picture", reopened.getString("previousNode"));
		assertEquals(1, reopened.getInt("permission dialog shown"));
		DramaInformation into = new DramaInformation();
		// get fills in the given object and returns that same object.
		assertSame(into, reopened.get("speciale", into));
		assertEquals("speciale", into.getDramaId());
		// The version is never set, so it stays null after the round trip.
		assertNull(into.getVersion());
		assertEquals("c/other/speciale/", into.getDirectory());
		assertTrue(into.isDownloaded());
		// one record per key: the second put replaced the first
		RecordStore store = RecordStore.openRecordStore("Survive", false);
		// There are three keys, previousNode, the permission count and speciale, so there are
		// three records.
		assertEquals(3, store.getNumRecords());
		store.closeRecordStore();
	}

	@Test
	public void missingKeys() throws Exception {
		HashtableModel model = new HashtableModel("Missing");
		model.put("there", "yes");
		assertFalse(model.contains("absent"));
		assertTrue(model.contains("there"));
		// DramaManager.loadDramaInfo makes a new information when get gives null
		assertNull(model.get("absent", new DramaInformation()));
		// GotoNode/GoToPreviousNode actions rely on getString throwing for an absent key
		try {
			model.getString("absent");
			fail();
		} catch (InvalidRecordIDException expected) {
		}
		// Removing an absent key must not throw.
		model.remove("absent");
		model.remove("there");
		// A new model on the store shows that the removal was stored.
		assertFalse(new HashtableModel("Missing").contains("there"));
	}
}
