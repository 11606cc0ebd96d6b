package unnamed;

/**
 * Shows the decode dialog of a scan on the UI thread, while the snapshot is decoded.
 */
final class ResultPostTask implements Runnable {

    private final TagDecoder decoder;

    /**
     * Keeps the scan's decoder so that the dialog can be shown for it later.
     */
    ResultPostTask(TagDecoder decoder) {
        this.decoder = decoder;
    }

    public void run() {
        TagDecoder.showDecodeDialog(decoder);
    }
}
