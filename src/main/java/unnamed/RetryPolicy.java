package unnamed;

/**
 * Decides whether a download that keeps failing is tried again: the user is asked.
 */
public final class RetryPolicy {

	/**
	 * Asks the user, from any thread, whether to try again. Returns 1 to retry, 0 to give up.
	 */
	public final int shouldRetry() {
		// The key doubles as the default, so a missing translation shows the key itself.
		String question = Localization.getInstance().getString("conf.msg.downloaderror",
				"conf.msg.downloaderror");
		return ConfirmDialog.confirm(question) ? 1 : 0;
	}
}
