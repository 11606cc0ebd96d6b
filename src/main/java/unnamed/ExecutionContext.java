package unnamed;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * The display: the backend, the screen shown, and the UI thread. The UI thread takes tasks and
 * input from one queue, in order, and paints the current screen whenever something asked for it.
 * Code that must wait for the user on the UI thread (a modal dialog) calls invokeAndBlock, which
 * keeps the queue running meanwhile.
 */
public final class ExecutionContext implements Runnable {

    static final int KEY_DOWN = 1;
    static final int KEY_UP = 2;
    static final int POINTER_DOWN = 3;
    static final int POINTER_UP = 4;
    static final int POINTER_DRAG = 5;
    static final int SIZE = 6;

    /**
     * Created eagerly, so getInstance works before setMidlet.
     */
    private static final ExecutionContext instance = new ExecutionContext();

    private GameEngine engine;
    private Thread thread;
    private final Vector queue = new Vector();
    private boolean repaint;
    private Painter painter;
    private Screen current;
    private boolean mobileUi;

    private ExecutionContext() {
    }

    /**
     * Starts the UI on the MIDlet's display: the backend's canvas becomes current and the UI
     * thread starts. Calling it again (the MIDlet started anew) puts the canvas back.
     */
    public static void setMidlet(MIDlet midlet) {
        // The first call makes the backend and starts the one UI thread; later calls only
        // re-initialise on the new MIDlet.
        if (instance.engine == null) {
            instance.engine = (GameEngine) ServiceLocator.create();
            instance.engine.init(midlet);
            instance.thread = new Thread(instance, "UI");
            instance.thread.start();
        } else {
            instance.engine.init(midlet);
            instance.repaint();
        }
    }

    /**
     * The display. Before setMidlet it has no screen and no UI thread: what is posted waits for
     * the thread, and the screen size is 0 x 0.
     */
    public static ExecutionContext getInstance() {
        return instance;
    }

    public GraphicsBackend getGraphics() {
        return engine;
    }

    public Screen getCurrentScreen() {
        return current;
    }

    /**
     * Shows the screen: it takes the display's size, the elements on it hear that they are shown,
     * and the first element that takes the focus gets it unless one has it.
     */
    public void setCurrent(Screen screen) {
        // The size is set before initChildren so the elements see the display's size.
        screen.setWidth(getScreenWidth());
        screen.setHeight(getScreenHeight());
        screen.initChildren();
        screen.initFocus();
        // Made current only after setup; until then refresh on this screen asks for no repaint.
        current = screen;
        repaint();
    }

    public boolean isMainThread() {
        return Thread.currentThread() == thread;
    }

    /**
     * Runs the task on the UI thread after what is queued before it.
     */
    public void post(Runnable task) {
        synchronized (queue) {
            queue.addElement(task);
            queue.notifyAll();
        }
    }

    /**
     * Runs the task on the UI thread and waits until it has run; on the UI thread it runs at once.
     */
    public void execute(final Runnable task) {
        // On the UI thread the task runs inline; posting it and waiting would block that thread on
        // itself.
        if (isMainThread()) {
            task.run();
            return;
        }
        // An array so the inner class can set the flag; it is also the lock waited on.
        final boolean[] done = new boolean[1];
        post(new Runnable() {
            public void run() {
                try {
                    task.run();
                } finally {
                    synchronized (done) {
                        done[0] = true;
                        done.notifyAll();
                    }
                }
            }
        });
        synchronized (done) {
            while (!done[0]) {
                try {
                    done.wait();
                } catch (InterruptedException e) {
                    // On interrupt it returns at once, and the posted task may still run later.
                    return;
                }
            }
        }
    }

    /**
     * Runs the task and returns when it has ended. On the UI thread the task runs on a thread of
     * its own while this thread goes on taking tasks, input and paints from the queue, so the task
     * may wait for the user (a modal dialog waits until it is closed).
     */
    public void invokeAndBlock(final Runnable task) {
        // Off the UI thread nothing keeps the queue going, so the task simply runs inline.
        if (!isMainThread()) {
            task.run();
            return;
        }
        final boolean[] done = new boolean[1];
        new Thread(new Runnable() {
            public void run() {
                try {
                    task.run();
                } finally {
                    // Notifying the queue wakes step, which then sees done and lets invokeAndBlock
                    // return.
                    synchronized (queue) {
                        done[0] = true;
                        queue.notifyAll();
                    }
                }
            }
        }).start();
        // The UI thread keeps serving tasks, input and paints until the task has ended.
        while (!done[0]) {
            step(done);
        }
    }

    /**
     * The game action of the key (8 = fire), or 0 when it has none.
     */
    public int getKeyAction(int keyCode) {
        try {
            // getGameAction throws on a key code the canvas does not know; that gives 0.
            return GameEngine.getCanvas(engine).getGameAction(keyCode);
        } catch (Exception e) {
            return 0;
        }
    }

    public int getScreenWidth() {
        // 0 before setMidlet, when there is no backend.
        return engine == null ? 0 : GameEngine.getCanvas(engine).getWidth();
    }

    public int getScreenHeight() {
        return engine == null ? 0 : GameEngine.getCanvas(engine).getHeight();
    }

    /**
     * Whether text input hides its hint while the password is typed; it doesn't here.
     */
    public boolean isPasswordHidden() {
        return false;
    }

    /**
     * Whether the caret of right-aligned text stops at word breaks; it doesn't here.
     */
    public boolean isWordBreaking() {
        return false;
    }

    /**
     * The index of the last space at or before from, or -1.
     */
    public int findBreak(String text, int from) {
        // Example: findBreak("ab cd", 4) gives 2.
        if (from < 0) {
            return -1;
        }
        return text.lastIndexOf(' ', from);
    }

    /**
     * The text as displayed; this phone shows it as it is.
     */
    public String normalize(String text) {
        return text;
    }

    public boolean isWordChar(char c) {
        return Character.isDigit(c) || Character.isLowerCase(c) || Character.isUpperCase(c);
    }

    /**
     * The phone's text editor closed with OK: the edited element takes the text, on the UI thread.
     */
    public static void submit(final Object target, final String text) {
        // Other targets are ignored; setText is posted so it runs on the UI thread.
        if (target instanceof LabelElement) {
            instance.post(new Runnable() {
                public void run() {
                    ((LabelElement) target).setText(text);
                }
            });
        }
    }

    /**
     * With the mobile UI, screens show their commands on a soft key bar.
     */
    public void setMobileUi(boolean mobileUi) {
        this.mobileUi = mobileUi;
        repaint();
    }

    final boolean isMobileUi() {
        return mobileUi;
    }

    final void setFullScreen(boolean fullScreen) {
        GameEngine.getCanvas(engine).setFullScreenMode(fullScreen);
        // A SIZE event makes the screen take the new canvas size.
        queueEvent(SIZE, getScreenWidth(), getScreenHeight());
    }

    final void editText(Object target, String text) {
        engine.editString(target, text);
    }

    /**
     * Asks for the current screen to be painted.
     */
    final void repaint() {
        synchronized (queue) {
            // A flag rather than a queue entry: many calls before the next step give one paint.
            repaint = true;
            queue.notifyAll();
        }
    }

    final void queueEvent(int type, int a, int b) {
        synchronized (queue) {
            // Input is queued as {type, a, b}; handle reads it back in that order.
            queue.addElement(new int[] { type, a, b });
            queue.notifyAll();
        }
    }

    public final void run() {
        while (true) {
            step(null);
        }
    }

    /**
     * Waits for a task, an input or a paint (or the end of done), and handles it. While the screen
     * has moving images, it wakes every 50 ms to move them on.
     */
    private void step(boolean[] done) {
        Object item = null;
        synchronized (queue) {
            // Waits only when there is no task, paint or finished done; checking done lets
            // invokeAndBlock return.
            if (queue.isEmpty() && !repaint && (done == null || !done[0])) {
                try {
                    // 50 ms keeps animation moving; 0 waits until notified.
                    queue.wait(current != null && current.isAnimated() ? 50 : 0);
                } catch (InterruptedException e) {
                    return;
                }
            }
            // The queue may still be empty after a timeout or a wake for a paint.
            if (!queue.isEmpty()) {
                item = queue.elementAt(0);
                queue.removeElementAt(0);
            }
        }
        // Runs outside the lock so tasks can post and ask for paints.
        try {
            if (item instanceof Runnable) {
                ((Runnable) item).run();
            } else if (item != null) {
                handle((int[]) item);
            }
            if (current != null && current.animate()) {
                repaint = true;
            }
            if (repaint) {
                paint();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void handle(int[] event) {
        Screen screen = current;
        if (event[0] == SIZE) {
            // the canvas draws through a new Graphics at its new size
            painter = null;
            if (screen != null) {
                screen.setWidth(event[1]);
                screen.setHeight(event[2]);
            }
            repaint = true;
        }
        // Without a screen, input is dropped; SIZE has already been handled above.
        if (screen == null) {
            return;
        }
        switch (event[0]) {
        case KEY_DOWN:
            screen.keyDown(event[1]);
            break;
        case KEY_UP:
            screen.keyUp(event[1]);
            break;
        case POINTER_DOWN:
            screen.pointerDown(event[1], event[2]);
            break;
        case POINTER_UP:
            screen.pointerUp(event[1], event[2]);
            break;
        case POINTER_DRAG:
            screen.pointerDrag(event[1], event[2]);
            break;
        }
    }

    /**
     * Lays out and paints the current screen on the canvas, then shows it.
     */
    private void paint() {
        // Cleared first, so a repaint asked for while painting gives another paint.
        repaint = false;
        Screen screen = current;
        if (screen == null) {
            return;
        }
        GameCanvasScreen canvas = GameEngine.getCanvas(engine);
        if (painter == null) {
            // Made lazily, and again after a SIZE event sets it to null.
            painter = new Painter(canvas.getGraphics());
        }
        // Layout runs before painting so the elements paint at their new bounds.
        screen.layout();
        painter.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
        screen.paint(painter, true);
        canvas.flushGraphics();
    }
}
