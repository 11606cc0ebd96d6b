/*
 * Stores the five arguments for a confirmation dialog when constructed. When run, it shows the
 * dialog through ConfirmDialog.showDialog and keeps the boolean answer in result.
 */
package unnamed;

final class AsyncLoader implements Runnable {

    /**
     * Holds the dialog's answer once run has finished; false until then.
     */
    public boolean result;

    private String message;
    private int background;
    private int foreground;
    private int border;
    private boolean yesFirst;

    public AsyncLoader(String message, int background, int foreground, int border, boolean yesFirst) {
        this.message = message;
        this.background = background;
        this.foreground = foreground;
        this.border = border;
        this.yesFirst = yesFirst;
    }

    public final void run() {
        result = ConfirmDialog.showDialog(message, background, foreground, border, yesFirst);
    }

}
