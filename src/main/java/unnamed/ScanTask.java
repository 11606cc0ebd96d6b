package unnamed;

import javax.microedition.media.control.VideoControl;

/**
 * Takes the camera's snapshot off the UI thread and hands it to the scan's decoder.
 */
final class ScanTask implements Runnable {

    private final CameraScanScreen screen;

    ScanTask(CameraScanScreen screen) {
        this.screen = screen;
    }

    public void run() {
        try {
            VideoControl control = CameraScanScreen.getVideoControl(screen);
            // null asks for the camera's default picture format
            byte[] picture = control.getSnapshot(null);
            CameraScanScreen.getListener(screen).onDecodeResult(screen, picture);
        } catch (SecurityException refused) {
            // the user did not allow the snapshot
            CameraScanScreen.cancelFrom(screen);
        } catch (Exception e) {
            CameraScanScreen.getListener(screen).onDecodeError(screen, e);
        }
    }
}
