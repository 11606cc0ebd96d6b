package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Helpers for the phone's file system (JSR-75). Paths are plain, such as "c/other/x/a.xml";
 * URLs are "file:///" plus a path.
 */
public final class FileUtils {

	private static final String FILE_PREFIX = "file:///";

	private FileUtils() {
	}

	/**
	 * True if the string is a file URL.
	 */
	public static boolean isLocalUrl(String url) {
		return url.startsWith("file:");
	}

	/**
	 * Turns a plain path into a file URL; a string that is already a file URL is returned as it
	 * is.
	 */
	public static String toFileUrl(String path) {
		if (isLocalUrl(path)) {
			return path;
		}
		return FILE_PREFIX + path;
	}

	/**
	 * Collapses repeated slashes after the "file:///" prefix, so "file:///c/x//y" gives
	 * "file:///c/x/y". Other strings are returned as they are.
	 */
	public static String normalizeUrl(String url) {
		if (!url.startsWith(FILE_PREFIX)) {
			return url;
		}
		String path = url.substring(FILE_PREFIX.length());
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		// Repeated until none is left, so runs of three or more slashes also collapse to one.
		while (path.indexOf("//") >= 0) {
			path = StringUtils.replace(path, "//", "/");
		}
		return FILE_PREFIX + path;
	}

	public static InputStream openInputStream(FileConnection fc) throws IOException {
		return fc.openInputStream();
	}

	/**
	 * Opens the file for writing, at its end when append is true, else at its start.
	 */
	public static OutputStream openOutputStream(FileConnection fc, boolean append) throws IOException {
		if (append) {
			// The file size as offset puts writing at the end.
			return fc.openOutputStream(fc.fileSize());
		}
		return fc.openOutputStream();
	}

	/**
	 * Makes each missing directory level of the path, one level at a time, and returns whether the
	 * directory then exists and can be written. Any failure gives false.
	 */
	public static boolean isWritableDir(String path) {
		String url = normalizeUrl(toFileUrl(path));
		// Directory URLs end with "/", and the level loop below needs it to find the last level.
		if (!url.endsWith("/")) {
			url += "/";
		}
		try {
			// The first level is the root, which exists; each further level is made if missing.
			for (int end = url.indexOf('/', FILE_PREFIX.length()); end >= 0; end = url.indexOf('/', end + 1)) {
				FileConnection fc = (FileConnection) Connector.open(url.substring(0, end + 1), Connector.READ_WRITE);
				try {
					if (!fc.exists()) {
						fc.mkdir();
					}
				} finally {
					fc.close();
				}
			}
			// A new connection: one that made the directory may not report it as one.
			FileConnection fc = (FileConnection) Connector.open(url, Connector.READ);
			try {
				return fc.exists() && fc.isDirectory() && fc.canWrite();
			} finally {
				fc.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Copies the file at srcPath to dstPath, creating the destination or overwriting it.
	 */
	public static void copy(String srcPath, String dstPath) throws IOException {
		FileConnection src = null;
		FileConnection dst = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			src = (FileConnection) Connector.open(normalizeUrl(toFileUrl(srcPath)), Connector.READ);
			dst = (FileConnection) Connector.open(normalizeUrl(toFileUrl(dstPath)), Connector.READ_WRITE);
			if (dst.exists()) {
				// Truncated so a longer old file leaves no stale tail.
				dst.truncate(0);
			} else {
				dst.create();
			}
			in = openInputStream(src);
			out = openOutputStream(dst, false);
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.flush();
		} finally {
			// Streams are closed before their connections; a failing close skips the ones after
			// it.
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			if (src != null) {
				src.close();
			}
			if (dst != null) {
				dst.close();
			}
		}
	}
}
