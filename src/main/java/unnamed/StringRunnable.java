package unnamed;

/**
 * Shows a status text on the download screen; posted to the UI thread.
 */
final class StringRunnable implements Runnable {

	private final DownloadScreen screen;
	private final String message;

	StringRunnable(DownloadScreen screen, String message) {
		this.screen = screen;
		this.message = message;
	}

	/**
	 * The panel is made visible and the screen laid out again, so the new text gets room.
	 */
	public final void run() {
		this.screen.infoPanel.setText(this.message);
		this.screen.infoPanel.setVisible(true);
		this.screen.revalidate();
	}
}
