package harness;

import java.io.File;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.game.GameCanvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test harness: the phone. Starts MicroEmulator headless in this JVM (one MIDlet per JVM: the
 * build forks a JVM per test class) with a clean home folder, and drives it as a user would.
 */
public final class Phone {

	/** The emulated phone's home: RMS and the file roots (c/other/ made, as a phone has it). */
	public static final File HOME;

	static {
		try {
			// A temporary file's name is taken and made a folder, so each JVM gets a fresh home.
			File home = File.createTempFile("phone", "");
			home.delete();
			home.mkdirs();
			new File(home, ".microemulator/filesystem/c/other").mkdirs();
			new File(home, ".microemulator/filesystem/e").mkdirs();
			HOME = home;
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		// Set before MicroEmulator starts, so its .microemulator folder is made under HOME.
		System.setProperty("user.home", HOME.getPath());
	}

	private Phone() {
	}

	/** Starts the MIDlet class as MicroEmulator does, with RMS kept in files. Returns when startApp has returned. */
	public static void start(String midletClass, String[] options) {
		// Three fixed arguments, then the options, then the class: options {"--x"} give
		// --usesystemclassloader --rms file --x Class.
		String[] args = new String[options.length + 4];
		args[0] = "--usesystemclassloader";
		args[1] = "--rms";
		args[2] = "file";
		System.arraycopy(options, 0, args, 3, options.length);
		args[args.length - 1] = midletClass;
		Headless.main(args);
	}

	public static void start(String midletClass) {
		start(midletClass, new String[0]);
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static Displayable current() {
		return display().getCurrent();
	}

	/** Presses and releases a key, as a user does. */
	public static void press(int keyCode) {
		// Both events are sent on the calling thread, one right after the other.
		display().keyPressed(keyCode);
		display().keyReleased(keyCode);
	}

	/**
	 * Types the text into the phone's text editor now shown (a TextBox) and picks its OK command
	 * with the right soft key, as a user does: the phone runs the command as the key goes down,
	 * and the key's release reaches the screen shown then.
	 */
	public static void type(String text) throws Exception {
		final TextBox box = (TextBox) current();
		box.setString(text);
		// getCommands is not public, so reflection reads the box's commands.
		java.lang.reflect.Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		java.util.Vector list = (java.util.Vector) commands.invoke(box);
		for (int i = 0; i < list.size(); i++) {
			Command command = (Command) list.elementAt(i);
			if (command.getCommandType() == Command.OK) {
				// The command runs as if its key went down; the release is sent once another
				// screen shows, as a phone does.
				display().commandAction(command, box);
				waitFor(new Condition() {
					public boolean holds() {
						return current() != box;
					}
				}, 5000);
				// The right soft key's release, sent to the screen shown now; after 5 seconds it
				// is sent even if the box is still shown.
				display().keyReleased(-7);
				return;
			}
		}
		throw new IllegalStateException("the text box has no OK command");
	}

	/** What the phone's screen (the canvas shown) shows, a 0xRRGGBB value a pixel, row by row. */
	public static int[] pixels() {
		Image buffer;
		try {
			// GameCanvas keeps what was painted in this private off-screen buffer.
			java.lang.reflect.Field f = GameCanvas.class.getDeclaredField("offscreenBuffer");
			f.setAccessible(true);
			buffer = (Image) f.get(current());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		int[] rgb = new int[buffer.getWidth() * buffer.getHeight()];
		buffer.getRGB(rgb, 0, buffer.getWidth(), 0, 0, buffer.getWidth(), buffer.getHeight());
		for (int i = 0; i < rgb.length; i++) {
			// Alpha is dropped, so values compare with plain 0xRRGGBB colours.
			rgb[i] &= 0xFFFFFF;
		}
		return rgb;
	}

	/** The first pixel row of the phone's screen painted in the colour (0xRRGGBB), or -1. */
	public static int firstRowOf(int colour) {
		int[] pixels = pixels();
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] == colour) {
				// The pixel index divided by the row width gives the row: width 240 and index 500
				// give row 2.
				return i / current().getWidth();
			}
		}
		return -1;
	}

	/** Waits up to the given time for the condition; true if it came. */
	public static boolean waitFor(Condition condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			try {
				if (condition.holds()) {
					return true;
				}
			} catch (RuntimeException e) {
				// not there yet
			}
			// Checked after the condition, so it is tried at least once even with 0 millis.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt gives up and reports false.
				return false;
			}
		}
	}

	public interface Condition {
		boolean holds();
	}
}
