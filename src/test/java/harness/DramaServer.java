package harness;

import java.io.File;

import stubs.server.StandInServer;
import unnamed.BoxElement;
import unnamed.Element;
import unnamed.ExecutionContext;
import unnamed.LabelElement;
import unnamed.Screen;
import unnamed.Widget;

/**
 * Test helper for the program's own start: the stand-in drama server in this JVM as the phone's
 * HTTP proxy, the program started as MicroEmulator starts it, and what its screens show.
 */
public final class DramaServer {

	/** The stand-in server's folder: stubs/server of the checkout (-Dstandin.folder elsewhere). */
	public static final File FOLDER = new File(System.getProperty("standin.folder", "stubs/server"));

	/** The emulated phone's file root c/. */
	public static final File ROOT = new File(Phone.HOME, ".microemulator/filesystem/c");

	private DramaServer() {
	}

	/** Starts the stand-in server and makes it the phone's HTTP proxy; returns its port. */
	public static int start() throws Exception {
		// start returns the port the server is using, which the proxy needs.
		int port = StandInServer.start(0, FOLDER.getPath());
		proxy(port);
		return port;
	}

	/** Sends the phone's HTTP requests to this port from now on. */
	public static void proxy(int port) {
		// As system properties these reach every HTTP connection opened afterwards in this JVM.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** A file the server serves, by its URL's host and path. */
	public static File served(String hostAndPath) {
		return new File(new File(FOLDER, "docroot"), hostAndPath);
	}

	/** Starts the MIDlet class on a thread of its own, as startApp waits for the user. */
	public static void startProgram(final String midletClass) {
		// Phone.start returns only once startApp has, and startApp waits on screens the test still
		// has to press through.
		new Thread(new Runnable() {
			public void run() {
				Phone.start(midletClass);
			}
		}).start();
	}

	/** The texts of the labels and buttons on the element and its children, one a line. */
	public static String texts(Element element) {
		StringBuffer sb = new StringBuffer();
		collect(element, sb);
		return sb.toString();
	}

	private static void collect(Element element, StringBuffer sb) {
		if (element instanceof BoxElement) {
			BoxElement box = (BoxElement) element;
			sb.append(box.getText()).append('\n');
			// A box adds its icon's size as "<image WxH>" on the line after its text.
			if (box.getIcon() != null) {
				sb.append("<image ").append(box.getIcon().getWidth()).append('x').append(box.getIcon().getHeight()).append(">\n");
			}
		} else if (element instanceof LabelElement) {
			sb.append(((LabelElement) element).getText()).append('\n');
		}
		// Children are visited in order, depth first, so the lines follow the element tree.
		if (element instanceof Widget) {
			Widget w = (Widget) element;
			for (int i = 0; i < w.getChildCount(); i++) {
				collect(w.getChild(i), sb);
			}
		}
	}

	/** Waits until the current screen is of the named class and shows the text (or any, for null). */
	public static Screen shown(final String className, final String text, long millis) {
		// An array, so the inner class can hand the screen out.
		final Screen[] found = new Screen[1];
		boolean ok = Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				Screen s = ExecutionContext.getInstance().getCurrentScreen();
				// A null className or text matches any screen or any text.
				if (s != null && (className == null || s.getClass().getName().equals(className))
						&& (text == null || texts(s).indexOf(text) >= 0)) {
					found[0] = s;
					return true;
				}
				return false;
			}
		}, millis);
		// The message shows what the screen held instead, its lines joined by '|'.
		if (!ok) {
			Screen s = ExecutionContext.getInstance().getCurrentScreen();
			throw new AssertionError("no " + className + " showing '" + text + "'; showing "
					+ (s == null ? "nothing" : s.getClass().getName() + ": " + texts(s).replace('\n', '|')));
		}
		return found[0];
	}
}
