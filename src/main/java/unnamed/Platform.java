package unnamed;

/**
 * What the program needs to know of the phone it runs on, from the platform's system properties.
 */
public final class Platform {

	/** A phone of no family named below. */
	private static final int TYPE_OTHER = 0;

	/** A Nokia phone: it asks the user before a MIDlet reads files or goes on the network. */
	private static final int TYPE_NOKIA = 1;

	/** A bare CLDC platform that names no device ("j2me" or nothing): no usable camera. */
	private static final int TYPE_GENERIC = 2;

	/** A Sony Ericsson phone: it asks the user like a Nokia does. */
	private static final int TYPE_SONYERICSSON = 3;

	private Platform() {
	}

	/**
	 * The phone's family, from "microedition.platform".
	 */
	public static int getType() {
		String platform = System.getProperty("microedition.platform");
		// A missing property and the bare value "j2me" both mean generic. This test comes first
		// because startsWith would fail on null.
		if (platform == null || platform.equals("j2me")) {
			return TYPE_GENERIC;
		}
		// Prefix tests are case-sensitive; any other prefix is TYPE_OTHER.
		if (platform.startsWith("Nokia")) {
			return TYPE_NOKIA;
		}
		if (platform.startsWith("SonyEricsson")) {
			return TYPE_SONYERICSSON;
		}
		return TYPE_OTHER;
	}

	/**
	 * Whether the phone asks the user for permission to use files and the network, so the
	 * program explains those questions first.
	 */
	public static boolean needsPermissionDialog() {
		int type = getType();
		// Generic and other phones get no notice.
		return type == TYPE_NOKIA || type == TYPE_SONYERICSSON;
	}

	/**
	 * Whether the phone can capture pictures at all (MMAPI "supports.video.capture" is set).
	 */
	public static boolean supportsCapture() {
		// Any value counts, even "false"; supportsVideoCapture needs exactly "true".
		return System.getProperty("supports.video.capture") != null;
	}

	/**
	 * Whether the phone captures from a video stream.
	 */
	public static boolean supportsVideoCapture() {
		return "true".equals(System.getProperty("supports.video.capture"));
	}

	/**
	 * Whether the phone's snapshots must not be kept; no phone this program knows needs it.
	 */
	public static boolean isDisabled() {
		return false;
	}
}
