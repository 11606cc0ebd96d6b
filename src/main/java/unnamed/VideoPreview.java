package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * The camera's viewfinder on a screen: the player's video drawn straight onto the display's
 * canvas, over the place the element takes.
 */
final class VideoPreview extends Element {

    private final Player player;
    private final VideoControl control;
    private Extent size = new Extent(0, 0);

    VideoPreview(Player player) {
        this.player = player;
        control = (VideoControl) player.getControl("VideoControl");
        // Direct video is drawn onto the game canvas itself; the element only keeps the room for
        // it.
        control.initDisplayMode(VideoControl.USE_DIRECT_VIDEO,
                GameEngine.getCanvas((GameEngine) ExecutionContext.getInstance().getGraphics()));
    }

    /**
     * The size the viewfinder asks for.
     */
    public void setSize(Extent size) {
        // Pending makes the layout run again with the new size.
        this.size = size;
        setPending(true);
    }

    protected Extent getBounds() {
        return size;
    }

    /**
     * Shows the video where the element is, in the size asked for, and starts the camera.
     */
    void start() {
        try {
            // The absolute position is used because the video is placed on the canvas, not inside
            // the parent widget.
            control.setDisplayLocation(getAbsoluteX(), getAbsoluteY());
            control.setDisplaySize(size.getWidth(), size.getHeight());
            control.setVisible(true);
            player.start();
        } catch (MediaException e) {
            // A failure is only printed; the caller goes on.
            e.printStackTrace();
        }
    }

    /**
     * Stops the camera and hides the video.
     */
    void stop() {
        try {
            player.stop();
        } catch (MediaException e) {
            e.printStackTrace();
        }
        // The video is hidden even when stopping the player failed.
        control.setVisible(false);
    }
}
