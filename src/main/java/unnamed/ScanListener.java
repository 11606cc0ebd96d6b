package unnamed;

/**
 * Hears how a camera scan ended: with the text of a tag, with nothing (cancelled or failed), or
 * with a picture that held no tag, when the scan starts again.
 */
public abstract class ScanListener {

    /**
     * The tag was read; its text.
     */
    public abstract void onTagFound(String text);

    /**
     * The scan was cancelled or failed.
     */
    public abstract void onScanEnded();

    /**
     * The picture held no tag: the scan starts again.
     */
    public abstract void onScanRestart();
}
