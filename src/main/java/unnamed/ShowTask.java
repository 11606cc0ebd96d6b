package unnamed;

/**
 * Shows a wait dialog; RequestListener posts it to show itself on the UI thread.
 */
final class ShowTask implements Runnable {

    private final RequestListener owner;

    /**
     * Keeps the dialog to show when the task runs.
     */
    ShowTask(RequestListener owner) {
        this.owner = owner;
    }

    public void run() {
        owner.show();
    }
}
