package unnamed;

/**
 * Defers handing a single byte code to the screen's progress bar, so it can be posted and run later.
 */
final class ByteRunnable implements Runnable {

    private final byte code;
    private final DownloadScreen screen;

    ByteRunnable(DownloadScreen screen, byte code) {
        this.screen = screen;
        this.code = code;
    }

    public final void run() {
        DownloadScreen.getProgressBar(this.screen).setProgress(this.code);
    }
}
