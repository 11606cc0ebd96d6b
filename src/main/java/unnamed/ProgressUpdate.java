package unnamed;

/**
 * Sets the download screen's total progress bar; posted to the UI thread.
 */
final class ProgressUpdate implements Runnable {

	private final DownloadScreen screen;
	private final int percent;

	ProgressUpdate(DownloadScreen screen, int percent) {
		this.screen = screen;
		this.percent = percent;
	}

	public final void run() {
		// The byte cast keeps 0 to 127 intact; 200 would wrap to -56.
		DownloadScreen.getTotalProgressBar(this.screen).setProgress((byte) this.percent);
	}
}
