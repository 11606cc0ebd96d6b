package harness;

import static harness.DramaServer.shown;

import java.util.Vector;

import unnamed.ExecutionContext;
import unnamed.ItemElement;
import unnamed.Screen;
import unnamed.Widget;

/**
 * Test helper: what a new user does with the keys. Starts the program for the first time (the
 * stand-in drama server as its proxy) through the download to the shipped drama's menu, picks a
 * choice there, and picks a node's commands from its command menu.
 */
public final class NewUser {

	public static final int UP = -1;
	public static final int DOWN = -2;
	public static final int FIRE = -5;
	public static final int LEFT = -6;
	public static final int RIGHT = -7;

	public static final String MENU = "What do you want to try?";
	public static final String INFO = "unnamed.InfoDialog";
	public static final String CONFIRM = "unnamed.ConfirmDialog";

	private NewUser() {
	}

	/** Starts the server and the program with MicroEmulator's options; returns at the drama's menu. */
	public static void firstStart(final String[] options) throws Exception {
		// The server and proxy come first, so the program's first request reaches them.
		DramaServer.start();
		new Thread(new Runnable() {
			public void run() {
				// A thread of its own, as startApp waits for the key presses below.
				Phone.start("spec.mud.Spec", options);
			}
		}).start();
		// the intro, then the payment question (yes on the right), then the download
		shown(INFO, null, 10000);
		Phone.press(LEFT);
		shown("unnamed.ConfirmDialog", "normal data rates", 5000);
		Phone.press(RIGHT);
		// The download takes longest, hence the 15 seconds.
		shown(null, MENU, 15000);
	}

	/** The index of "More" on the drama's menu, which goes to the menu of the further choices. */
	public static final int MORE = 8;

	/**
	 * On the drama's menu, picks the choice at the index (0 = the first); an index past "More"
	 * counts on into the further choices, through "More".
	 */
	public static void choose(int index) {
		shown(null, MENU, 5000);
		// Index 9 gives eight downs and fire on "More", then one down and fire on the further
		// menu.
		if (index >= MORE) {
			pick(MORE);
			shown(null, "More to try", 5000);
			index -= MORE;
		}
		pick(index);
	}

	private static void pick(int index) {
		// The downs count from the focused entry, so the menu must open with focus on its first
		// entry.
		for (int i = 0; i < index; i++) {
			Phone.press(DOWN);
		}
		Phone.press(FIRE);
	}

	/** The entries of the open command menu, in order. */
	public static Vector entries() {
		Vector v = new Vector();
		Screen s = ExecutionContext.getInstance().getCurrentScreen();
		// Empty when the current screen is not a command menu.
		if (s != null && s.getClass().getName().equals("unnamed.MenuWidget")) {
			collect(s, v);
		}
		return v;
	}

	private static void collect(Widget w, Vector v) {
		for (int i = 0; i < w.getChildCount(); i++) {
			if (w.getChild(i) instanceof ItemElement) {
				v.addElement(((ItemElement) w.getChild(i)).getText());
			} else if (w.getChild(i) instanceof Widget) {
				collect((Widget) w.getChild(i), v);
			}
		}
	}

	/** Opens the node's command menu (left soft key) and waits until it offers the entry. */
	public static Vector openMenu(final String entry) {
		Phone.press(LEFT);
		// Waits up to 5 seconds for the entry to appear, then fails listing what the menu had.
		if (!Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return entries().contains(entry);
			}
		}, 5000)) {
			throw new AssertionError("no '" + entry + "' in the menu: " + entries());
		}
		return entries();
	}

	/** Closes the open command menu with its cancel key (the left soft key). */
	public static void closeMenu() {
		Phone.press(LEFT);
		if (!Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				// With no current screen this throws, which waitFor counts as not yet.
				return !ExecutionContext.getInstance().getCurrentScreen().getClass().getName().equals("unnamed.MenuWidget");
			}
		}, 5000)) {
			throw new AssertionError("the menu stays open");
		}
	}

	/** Opens the node's command menu and picks the entry. */
	public static void command(String entry) {
		Vector entries = openMenu(entry);
		// One UP per entry moves the focus to the top from wherever it was, so the downs below
		// count from the first entry.
		for (int i = 0; i < entries.size(); i++) {
			Phone.press(UP);
		}
		for (int i = 0; i < entries.indexOf(entry); i++) {
			Phone.press(DOWN);
		}
		Phone.press(FIRE);
	}
}
