package unnamed;

/**
 * Hears what the user typed into a text dialog, once it has been looked up: the result, or null
 * when the dialog was cancelled (then cancelled is set first).
 */
public abstract class InputListener {

    protected boolean cancelled;

    public abstract void onTextEntered(String text);

    /**
     * The user cancelled the dialog.
     */
    public void dismiss() {
        // Set before the callback, so onTextEntered can tell a cancel from other null text.
        cancelled = true;
        onTextEntered(null);
    }
}
