package unnamed;

import static harness.NewUser.DOWN;
import static harness.NewUser.FIRE;
import static harness.NewUser.LEFT;
import static harness.NewUser.RIGHT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import javax.microedition.lcdui.TextBox;

import harness.Phone;
import stubs.server.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Typed tags on the emulated phone: in the drama's "Type a tag" node the user picks the module's
 * command, types a code in the tag dialog and confirms it; the code is looked up on the tag
 * server (the stand-in server, reached as the HTTP proxy) under a wait dialog, and a code it
 * knows fires the node's TagHandler.
 */
public class TinyTagPhoneTest {

	/** The stand-in server's folder (the tests may run elsewhere than in the checkout). */
	private static File folder;

	@BeforeClass
	public static void start() throws Exception {
		folder = new File(System.getProperty("basedir", System.getProperty("user.dir")), "stubs/server");
		if (!folder.isDirectory()) {
			// This is used only when neither basedir nor the working folder holds stubs/server.
			folder = new File("/work/main/stubs/server");
		}
		// The server is started with port 0; the port it returns is the one set as the proxy port
		// below.
		int port = StandInServer.start(0, folder.getPath());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		Phone.start(SplashTestMidlet.class.getName());
		// As the program does once the drama is installed: its version is stored, then it plays.
		Drama drama = PropertyParser.parse(null, TinyTagPhoneTest.class.getResourceAsStream("/drama.xml"));
		DramaInformation info = new DramaInformation();
		info.setDramaId(drama.getDramaId());
		info.setVersion("Standard");
		DramaManager.getInstance().saveDramaInfo(info);
		DramaManager2.getInstance().startDrama(drama);
	}

	@AfterClass
	public static void stop() {
		StandInServer.stop();
	}

	private static Screen current() {
		return ExecutionContext.getInstance().getCurrentScreen();
	}

	/** Waits until a screen of the class is shown, and returns it. */
	private static Screen shown(final Class kind) {
		assertTrue(kind.getName() + " shown", Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return kind.isInstance(current());
			}
		}, 10000));
		return current();
	}

	/** Waits until the node plays and its own screen (no dialog) is shown; returns the screen. */
	private static Screen onNode(final String node) {
		assertTrue("on node " + node, Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				// A dialog over the node, such as the wait dialog, does not count as being on it.
				return node.equals(DramaManager2.getInstance().getCurrentNode()) && current() != null
						&& !(current() instanceof AlertDialogs);
			}
		}, 10000));
		return current();
	}

	/** Moves the focus down to the element with the text and fires it, as a user does. */
	private static void pick(Screen screen, String text) {
		Vector focusable = new Vector();
		screen.collectFocusable(focusable);
		for (int i = 0; i < focusable.size(); i++) {
			Object element = focusable.elementAt(i);
			if (element instanceof BoxElement && text.equals(((BoxElement) element).getText())) {
				// There are as many DOWN presses as the element's index, which assumes the focus
				// starts on the first focusable element.
				for (int j = 0; j < i; j++) {
					Phone.press(DOWN);
				}
				Phone.press(FIRE);
				return;
			}
		}
		throw new AssertionError("no " + text + " on " + screen);
	}

	private static String text(String key) {
		return Localization.getInstance().getString(key, key);
	}

	/** On the tinytag node: its menu, then the module's command opens the tag dialog. */
	private static Screen openTagDialog() {
		Phone.press(LEFT);
		pick(shown(MenuWidget.class), text("tags.cmd.scanner.tinytag"));
		return shown(TagEditDialog.class);
	}

	/** Fire on the dialog's field opens the phone's editor; the code is typed there. */
	private static void typeCode(Screen dialog, final String code) throws Exception {
		Phone.press(FIRE);
		assertTrue("the phone's editor", Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return Phone.current() instanceof TextBox;
			}
		}, 5000));
		Phone.type(code);
		Vector fields = new Vector();
		dialog.collectFocusable(fields);
		// The code field is the dialog's first focusable element.
		final TextInput field = (TextInput) fields.elementAt(0);
		assertTrue("the code is in the field", Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				// This also waits for the editor to close, so the next key reaches the dialog and
				// not the TextBox.
				return code.equals(field.getText()) && !(Phone.current() instanceof TextBox);
			}
		}, 5000));
	}

	/** Waits until the screen is shown and stays shown for a second. */
	private static void settlesOn(final Screen screen) {
		// An array lets the anonymous Condition change it. 0 means not on the screen, and leaving
		// the screen starts the second over.
		final long[] since = { 0 };
		assertTrue("settles on " + screen, Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				if (current() != screen) {
					since[0] = 0;
				} else if (since[0] == 0) {
					since[0] = System.currentTimeMillis();
				}
				return since[0] != 0 && System.currentTimeMillis() - since[0] >= 1000;
			}
		}, 15000));
	}

	/** On the tinytag node: the tag dialog, the code typed, OK. Returns the node's screen. */
	private static Screen lookUp(String code) throws Exception {
		DramaManager2.getInstance().changeNode("tinytag");
		Screen node = onNode("tinytag");
		typeCode(openTagDialog(), code);
		Phone.press(LEFT); // OK
		return node;
	}

	@Test
	public void typedKnownCodeFiresTheTagEventOfTheNode() throws Exception {
		// From the drama's menu, as the user goes there.
		DramaManager2.getInstance().changeNode("menu");
		pick(onNode("menu"), "More");
		pick(onNode("more"), "Type a tag");
		onNode("tinytag");
		typeCode(openTagDialog(), "A1B2");
		Phone.press(LEFT); // OK
		// The server's url passes the node's guard: its action goes to the found node.
		onNode("tag-found");
	}

	@Test
	public void codeFoundOnceIsAnsweredAgainWithoutTheServer() throws Exception {
		lookUp("A1B2");
		onNode("tag-found");
		// With the server down, only a cached answer can reach the found node.
		StandInServer.stop();
		try {
			lookUp("A1B2");
			// The cached answer comes after a second under the wait dialog.
			shown(RequestListener.class);
			onNode("tag-found");
		} finally {
			// The new server may get another port, so the proxy port is set again for the later
			// tests.
			System.setProperty("http.proxyPort", String.valueOf(StandInServer.start(0, folder.getPath())));
		}
	}

	@Test
	public void unknownOrEmptyCodeClosesTheWaitDialogAndStaysOnTheNode() throws Exception {
		// The server answers error= for both (an empty field is sent as it is): the wait dialog
		// closes and no tag event fires.
		settlesOn(lookUp("ZZ99"));
		settlesOn(lookUp(""));
	}

	@Test
	public void cancelReturnsToTheNode() throws Exception {
		DramaManager2.getInstance().changeNode("tinytag");
		Screen node = onNode("tinytag");
		AlertDialogs dialog = (AlertDialogs) openTagDialog();
		// OK, a blank place holder and Cancel: Cancel is on the right soft key.
		Phone.press(RIGHT);
		settlesOn(node);
		// The command is read after settling, so it shows which soft key closed the dialog.
		assertEquals(text("builtin.cmd.cancel"), dialog.getSelectedCommand().getName());
	}
}
