package unnamed;

/**
 * Settings of the phone's display.
 */
public final class DisplaySettings {

    private DisplaySettings() {
    }

    /**
     * Full screen: the canvas takes the whole display, without the phone's title and soft key
     * lines; the current screen takes the new size.
     */
    public static void setFullScreen(boolean fullScreen) {
        // Nothing is kept here; the single ExecutionContext holds the setting.
        ExecutionContext.getInstance().setFullScreen(fullScreen);
    }
}
