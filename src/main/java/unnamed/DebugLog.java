package unnamed;

/**
 * Console log for debugging. Messages go to standard out, errors to standard error.
 */
public final class DebugLog {

	/**
	 * Logging is on unless the system property "debuglog" is "off".
	 */
	private static final boolean enabled = !"off".equals(System.getProperty("debuglog"));

	private DebugLog() {
	}

	/**
	 * Fixed when the class loads: setting "debuglog" later changes nothing. Any value but "off"
	 * leaves logging on.
	 */
	public static boolean isEnabled() {
		return enabled;
	}

	public static void log(String message) {
		if (enabled) {
			System.out.println(message);
		}
	}

	/**
	 * Logs the message with the throwable's description.
	 */
	public static void log(String message, Throwable t) {
		if (enabled) {
			// Only the throwable's toString; logError also prints the trace.
			System.out.println(message + ": " + t);
		}
	}

	/**
	 * Logs an error with its stack trace; errors are logged even when logging is off.
	 */
	public static void logError(String message, Throwable t) {
		System.err.println(message + ": " + t);
		// The trace goes to standard error, like the message.
		t.printStackTrace();
	}

	/**
	 * Marks the start of a logged section.
	 */
	public static void begin() {
		// Millisecond times let a section's begin and end be compared; like log, this prints
		// nothing when logging is off.
		log("---- begin " + System.currentTimeMillis());
	}

	/**
	 * Marks the end of a logged section.
	 */
	public static void end() {
		log("---- end " + System.currentTimeMillis());
	}
}
