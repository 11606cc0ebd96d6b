package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public final class FileStorage {
	private static FileStorage instance = null;

	public static FileStorage getInstance() {
		if (instance == null) {
			instance = new FileStorage();
		}

		return instance;
	}

	/**
	 * Returns whole megabytes available under the root, or 0 if the root cannot be opened; a
	 * negative size is turned positive. For example 5,767,168 bytes gives 5.
	 */
	static private long getFreeSpace(String root) {
		// 1024 * 1024 = 1,048,576 fits in an int before widening to long.
		long MB = 1024 * 1024;

		try {
			FileConnection fc = (FileConnection) Connector.open("file:///" + root);

			// Integer division floors to whole megabytes, so 1,048,575 bytes counts as 0.
			long megabytes = fc.availableSize() / (MB);
			fc.close();

			if (megabytes < 0) {
				megabytes = -megabytes;
			}

			return megabytes;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("getFreeSpace() exit 0!");
		}

		return 0;
	}

	/**
	 * Returns true when the directory exists after the call, either because it was already there
	 * or because mkdir created it; any exception, such as a failing mkdir, gives false.
	 */
	static private boolean ensureDirectory(String directory) {
		System.out.println("phonePath: " + directory);

		try {
			FileConnection fc = (FileConnection) Connector.open("file:///" + directory, javax.microedition.io.Connector.READ_WRITE);

			if (fc != null) {
				if (!fc.exists()) {
					fc.mkdir();
					fc.close();
					System.out.println("mkdir ok");
					return true;
				}
			}

			if (fc != null) {
				if (fc.exists()) {
					System.out.println("Directory existed!");
					fc.close();
					return true;
				}
			}

			if (fc != null) {
				if (fc.isOpen()) {
					fc.close();
				}
			}
		} catch (Exception ex) {
			return false;
		}

		return false;
	}

	/**
	 * Candidates are tried in a fixed order, and the first one ensureDirectory accepts wins; for
	 * root E:/ and subdirectory cache, the first candidate is E:/other/cache/.
	 */
	private String findSubdirectory(String root, String subdirectory) {
		FileConnection fc = null;

		try {
			fc = (FileConnection) Connector.open("file:///" + root + "other/", Connector.READ_WRITE);
			// other/ and data/ must exist and be writable, while Music/ below is only required to
			// exist.
			if (fc != null && fc.exists() && fc.canWrite()) {
				String fullpath = root + "other/" + subdirectory + "/";
				fc.close();
				if (ensureDirectory(fullpath)) {
					return fullpath;
				}
			}
			if (fc != null && fc.isOpen()) {
				fc.close();
			}
		} catch (Exception ex) {}

		try {
			fc = (FileConnection) Connector.open("file:///" + root + "data/", Connector.READ_WRITE);
			if (fc != null && fc.exists() && fc.canWrite()) {
				String fullpath = root + "data/" + subdirectory + "/";
				fc.close();
				if (ensureDirectory(fullpath)) {
					return fullpath;
				}
			}
			if (fc != null && fc.isOpen()) {
				fc.close();
			}
		} catch (Exception ex) {}

		try {
			fc = (FileConnection) Connector.open("file:///" + root + "Music/", Connector.READ_WRITE);
			if (fc != null && fc.exists()) {
				String fullpath = root + "Music/" + subdirectory + "/";
				fc.close();
				if (ensureDirectory(fullpath)) {
					return fullpath;
				}
			}
			if (fc != null && fc.isOpen()) {
				fc.close();
			}
		} catch (Exception ex) {}

		try {
			fc = (FileConnection) Connector.open("file:///" + root, Connector.READ_WRITE);

			Vector tmp = new Vector();
			// The listing is read before the connection is closed and copied into tmp, so the loop
			// below opens each entry with its own connection.
			Enumeration enumeration = fc.list();
			fc.close();

			String dir;
			while (enumeration.hasMoreElements()) {
				tmp.addElement(((String) enumeration.nextElement()));
			}

			for (int i = 0; i < tmp.size(); i++) {
				dir = (String) tmp.elementAt(i);
				System.out.println("Dir: " + dir + " " + tmp.size());

				fc = (FileConnection) Connector.open("file:///" + root + dir, Connector.READ_WRITE);
				if (fc != null && fc.exists()) {
					// Directory names from a listing end with a slash, so root, entry and
					// subdirectory join directly into a path such as E:/photos/cache/.
					String fullpath = root + dir + subdirectory + "/";
					fc.close();
					if (ensureDirectory(fullpath)) {
						return fullpath;
					}
				}
				
				if (fc != null) {
					if (fc.isOpen()) {
						fc.close();
					}
				}
			}
			
			// When no entry works, as when an exception anywhere in the listing pass abandons the
			// remaining entries, the root itself is tried.
			throw new Exception("No usable directory under " + root);
		} catch (Exception ex) {
			// Last resort: the subdirectory directly under the root, which must exist and be
			// writable.
			try {
				fc = (FileConnection) Connector.open("file:///" + root, Connector.READ_WRITE);
				if (fc != null && fc.exists() && fc.canWrite()) {
					String fullpath = root + subdirectory + "/";
					fc.close();
					if (ensureDirectory(fullpath)) {
						return fullpath;
					}
				}
				if (fc != null) {
					if (fc.isOpen()) {
						fc.close();
					}
				}
				
				// An empty string tells findStorageDirectory to move on to the next root.
				return "";
			} catch (Exception ex2) {
				return "";
			}
		}
	}

	/**
	 * freeSpaceNeeded is in whole megabytes, the unit getFreeSpace returns.
	 */
	public final String findStorageDirectory(long freeSpaceNeeded, String subdirectory) {
		Vector roots = new Vector();
		Enumeration e = FileSystemRegistry.listRoots();
		String s;

		while (e.hasMoreElements()) {
			roots.addElement(((String) e.nextElement()));
		}

		for (int i = 0; i < roots.size(); i++) {
			s = (String) roots.elementAt(i);
			System.out.println("Root: " + s);
		}

		for (int i = 0; i < roots.size(); i++) {
			String root = (String) roots.elementAt(i);

			// The property may be a file URL, so its prefix is removed below before it is compared
			// with the root name.
			String memoryCard = System.getProperty("fileconn.dir.memorycard");

			// strip the file URL prefix so the path compares with a root name
			if (memoryCard != null && memoryCard.startsWith("file:///"))
				memoryCard = memoryCard.substring(8);

			// prefer a memory card root
			if (root.equals("e:/") || root.equals("E:/") || (memoryCard != null && root.equals(memoryCard))) {
				// A memory card root with too little space is skipped here but is checked again in
				// the second pass.
				if (getFreeSpace(root) >= freeSpaceNeeded) {
					String path = findSubdirectory(root, subdirectory);

					if (path.equals("")) {
						continue;
					}

					return path;
				}
			}
		}

		// fall back to any root with enough free space
		System.out.println("Other Root! ");

		// This pass includes the memory card roots again, so each may be tried twice.
		for (int i = 0; i < roots.size(); i++) {
			String root = (String) roots.elementAt(i);
			System.out.println("Root found: " + root);

			if (getFreeSpace(root) >= freeSpaceNeeded) {
				String path = findSubdirectory(root, subdirectory);

				if (path.equals("")) {
					continue;
				}

				return path;
			}
		}

		System.out.println("Returning Error!");
		// Empty string signals that no root gave a usable directory.
		return "";
	}
}
