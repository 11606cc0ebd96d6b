package unnamed;

/**
 * Closes the download screen; posted to the UI thread.
 */
final class DownloadTask implements Runnable {

	private final DownloadScreen screen;

	DownloadTask(DownloadScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		// Posted rather than called directly, so dispose runs on the UI thread.
		this.screen.dispose();
	}
}
