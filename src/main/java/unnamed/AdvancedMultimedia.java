package unnamed;

import javax.microedition.media.Player;

/**
 * The hook for the advanced multimedia API (JSR-234: the camera's focus and macro settings).
 * No phone this program runs on offers it, so the steps set nothing and the camera keeps its
 * own settings.
 */
final class AdvancedMultimedia {

    private AdvancedMultimedia() {
    }

    /**
     * Does nothing: there is no advanced multimedia API to set up, so the camera keeps its own
     * settings.
     */
    static void init() {
    }

    static void attachPlayer(Player player) {
    }

    static void attachVideo(Player player) {
    }
}
