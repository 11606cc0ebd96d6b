package unnamed;

/**
 * Hears how the configuration of a drama (its download) ended. It may be called on the download
 * thread, not the UI thread.
 */
public interface ConfigurationListener {

	/**
	 * The drama's files are in place: it can be played.
	 */
	void ConfigurationComplete(Drama drama);

	/**
	 * The configuration did not happen (the user declined the download).
	 */
	void ConfigurationFailed();
}
