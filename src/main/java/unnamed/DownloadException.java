package unnamed;

/**
 * A download that cannot go on.
 */
public final class DownloadException extends RuntimeException {

	/**
	 * Unchecked, so it can leave methods that declare no exceptions.
	 */
	public DownloadException() {
		super();
	}

	public DownloadException(String message) {
		super(message);
	}
}
