/*
 * A thread that sleeps about one second, disposes the target if one was given, and then passes the
 * value cached under key to the callback. The cache constructor argument is not stored; the shared
 * ResultCache.getCache() is read instead.
 */
package unnamed;

final class LookupThread extends Thread {
    private final RequestListener target;
    private final InputListener callback;
    private final String key;

    LookupThread(ResultCache cache, RequestListener target, InputListener callback, String key) {
        this.target = target;
        this.callback = callback;
        this.key = key;
    }

    public final void run() {
        try {

            // wait for 1 sec
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (target != null) {
                target.dispose();
            }
            // When nothing is cached under key the value is null, and it is passed on unchanged.
            callback.onTextEntered((String) ResultCache.getCache().get(key));
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }
}
