package unnamed;

final class AsyncLoader implements Runnable {

    /**
     * Holds the load outcome once run has finished; false until then.
     */
    public boolean result;

    private String source;
    private int width;
    private int height;
    private int depth;
    private boolean enabled;

    public AsyncLoader(String source, int width, int height, int depth, boolean enabled) {
        this.source = source;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.enabled = enabled;
    }

    public final void run() {
        result = ConfirmDialog.showDialog(source, width, height, depth, enabled);
    }

}
