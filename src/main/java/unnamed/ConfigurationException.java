package unnamed;

/**
 * The configuration of a drama was stopped, as when the user declines to pay for the download.
 */
public final class ConfigurationException extends Exception {

	public ConfigurationException(String message) {
		// Checked, so every caller of a configuration step must handle a stop.
		super(message);
	}
}
