/*
 * Wraps a ResourceLoader.load call for one path as a Runnable; a RuntimeException is printed and
 * then rethrown, so it still reaches whatever runs the task.
 */
package unnamed;

final class LoadTask implements Runnable {

    private final String path;

    LoadTask(String path) {
        this.path = path;
    }

    public final void run() {
        try {
            ResourceLoader.load(path);
        } catch (RuntimeException error) {
            error.printStackTrace();
            throw error;
        }
    }
}
