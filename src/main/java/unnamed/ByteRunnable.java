package unnamed;

/**
 * Defers handing a single byte code to the reader's handler, so it can be posted and run later.
 */
final class ByteRunnable implements Runnable {

    private final byte code;
    private final DownloadScreen parentInput;

    ByteRunnable(DownloadScreen reader, byte code) {
        this.parentInput = reader;
        this.code = code;
    }

    public final void run() {
        DownloadScreen.getProgressBar(this.parentInput).setProgress(this.code);
    }
}
