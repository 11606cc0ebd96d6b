package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;

/**
 * Opens a stream on a URL, or on a plain path of the phone's file system.
 */
public final class StreamOpener {

	private StreamOpener() {
	}

	public static InputStream open(String location) throws IOException {
		// A string containing "://" is used as a URL as it stands; anything else is taken as a
		// file path.
		String url = location.indexOf("://") >= 0 ? location : FileUtils.toFileUrl(location);
		return Connector.openInputStream(url);
	}
}
