package unnamed;

import java.io.InputStream;

/**
 * Reads a drama's XML into the given drama on its own thread, then closes the wait dialog shown
 * meanwhile.
 */
public final class DramaParserTask implements Runnable {

	private final Drama drama;
	private final InputStream in;
	/**
	 * May stay null; then nothing is closed when parsing ends.
	 */
	private RequestListener dialog;

	public DramaParserTask(Drama drama, InputStream in) {
		this.drama = drama;
		this.in = in;
	}

	/**
	 * The wait dialog to close when parsing has ended.
	 */
	public final void setProgressDialog(RequestListener dialog) {
		this.dialog = dialog;
	}

	public final void run() {
		try {
			PropertyParser.parse(this.drama, this.in);
		} finally {
			if (this.dialog != null) {
				this.dialog.dispose();
			}
		}
	}
}
