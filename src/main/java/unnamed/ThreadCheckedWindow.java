/*
 * Records the name of the thread that shows the window. On dispose, it prints a stack trace if the
 * disposing thread's name differs, then disposes anyway.
 */
package unnamed;

/**
 * Window base class that reports when it is disposed on another thread than
 * the one it was shown on.
 */
public class ThreadCheckedWindow extends AlertDialogs {

    /**
     * Null until a show variant runs; disposing before that makes equals throw a
     * NullPointerException, which the catch prints.
     */
    private String showThreadName = null;
    
    private void recordShowThread() {
        showThreadName = Thread.currentThread().getName();
        System.out.println("show on EDT? " + ExecutionContext.getInstance().isMainThread());
    }
    
    public final NamedValue show(int top, int bottom, int left, int right, boolean modal) {
        recordShowThread();
        return super.show(top, bottom, left, right, modal);
    }
    
    public final NamedValue show(int top, int bottom, int left, int right, boolean modal, boolean includeButtons) {
        recordShowThread();
        return super.show(top, bottom, left, right, modal, includeButtons);
    }
    
    public void show() {
        recordShowThread();
        // A tenth of the base size, capped at 50: base 300 gives 30 on every side, base 800 gives
        // 50.
        final int dim = getBaseSize() / 10;
        final int margin = Math.min(dim, 50);
        super.show(margin, margin, margin, margin, true, true);
    }

    public final void showCompact() {
        recordShowThread();
        final int dim = getBaseSize() / 10;
        final int margin = Math.min(dim, 50);
        // Top and bottom are capped at 25, so base 800 gives 25 there and 50 at the sides.
        final int minimal = Math.min(dim, 25);
        super.show(minimal, minimal, margin, margin, true, false);
    }

    public void dispose() {
        try {
            if (!showThreadName.equals(Thread.currentThread().getName())) {
                throw new Exception("dispose() not called on same thread as show()!!  dispose called on EDT? " + ExecutionContext.getInstance().isMainThread());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        super.dispose();
    }
}
