package unnamed;

/**
 * Shows the download screen; posted to the UI thread.
 */
final class StartDownloadTask implements Runnable {

	private final DownloadScreen screen;

	StartDownloadTask(DownloadScreen screen) {
		this.screen = screen;
	}

	/**
	 * Runs on the UI thread, where the screen has to be shown.
	 */
	public final void run() {
		this.screen.showAndWait();
	}
}
