package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Opens HTTP connections that give up when the server does not answer in time.
 */
public final class NetHelper {

	private static long timeout = 0;

	private NetHelper() {
	}

	/**
	 * The time in milliseconds a connection may wait for the server; 0 waits as long as the
	 * platform does.
	 */
	public static void setTimeout(long millis) {
		timeout = millis;
	}

	/**
	 * Opens the URL for reading and writing, with the platform's timeout exceptions on when a
	 * timeout is set.
	 */
	public static HttpConnection openHttp(String url) throws IOException {
		// Connector.open takes only a flag, so every positive timeout has the same effect: the
		// platform decides when InterruptedIOException is thrown.
		return (HttpConnection) Connector.open(url, Connector.READ_WRITE, timeout > 0);
	}
}
