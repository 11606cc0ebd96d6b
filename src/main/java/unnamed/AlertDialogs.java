package unnamed;

/**
 * A dialog: a screen shown over the screen that was current, within margins, with its own title,
 * content and soft key commands. A modal show returns only when the dialog is closed (disposed,
 * or put away by another screen), with the last command picked. On the UI thread the UI goes on
 * meanwhile (ExecutionContext.invokeAndBlock); any other thread simply waits.
 * By default a command closes the dialog before its listeners hear it (setModal(false): it stays
 * open). dispose works from any thread; before show, it makes the next show return at once.
 */
public class AlertDialogs extends Screen {

    /**
     * Guards open and closeRequested, and wakes a modal show waiting in waitUntilClosed.
     */
    private final Object lock = new Object();
    private boolean open;
    private boolean closeRequested;
    private boolean autoDispose = true;
    private boolean includeButtons = true;
    private NamedValue selected;
    private Screen previous;
    private int top;
    private int bottom;
    private int left;
    private int right;

    public AlertDialogs() {
        setKind("Dialog");
    }

    /**
     * Shows the dialog with these margins and its commands; modal, it waits until it is closed.
     */
    public NamedValue show(int top, int bottom, int left, int right, boolean modal) {
        return show(top, bottom, left, right, modal, true);
    }

    /**
     * Shows the dialog with these margins, and its commands on a soft key bar when includeButtons
     * is true; modal, it returns when the dialog is closed, with the command picked (or null).
     */
    public NamedValue show(int top, int bottom, int left, int right, boolean modal, boolean includeButtons) {
        // A dispose that came before this show left closeRequested set. It is used up here, so
        // only this one show returns null at once.
        synchronized (lock) {
            selected = null;
            if (closeRequested) {
                closeRequested = false;
                return null;
            }
            open = true;
        }
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        this.includeButtons = includeButtons;
        final ExecutionContext context = ExecutionContext.getInstance();
        // This runs later on the UI thread. If dispose has come first by then, open is false and
        // the dialog is never made current.
        context.execute(new Runnable() {
            public void run() {
                synchronized (lock) {
                    if (!open) {
                        return;
                    }
                }
                Screen current = context.getCurrentScreen();
                // The dialog may be shown again while it is current. If previous pointed at
                // itself, dispose would restore the dialog to itself.
                if (current != AlertDialogs.this) {
                    previous = current;
                }
                context.setCurrent(AlertDialogs.this);
            }
        });
        if (modal) {
            // On the UI thread this keeps events and painting going while the caller waits; other
            // threads just block.
            context.invokeAndBlock(new Runnable() {
                public void run() {
                    waitUntilClosed();
                }
            });
        }
        return selected;
    }

    /**
     * Shows the dialog within a tenth of the base size (at most 50) on each side and waits until
     * it is closed.
     */
    public void show() {
        showAndWait();
    }

    /**
     * Shows the dialog like show(), from any thread, and returns the command that closed it (null
     * when none did).
     */
    public NamedValue showAndWait() {
        // Display width 240 gives margins of 24; width 600 gives 50, the cap.
        int margin = Math.min(getBaseSize() / 10, 50);
        return show(margin, margin, margin, margin, true, true);
    }

    /**
     * Only dispose notifies, so the loop also polls every 250 ms. This catches a dialog that
     * another screen put away, which counts as closed.
     */
    private void waitUntilClosed() {
        synchronized (lock) {
            while (open) {
                if (!isShown()) {
                    open = false;
                    break;
                }
                try {
                    lock.wait(250);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait with open still true; show then returns whatever
                    // selected holds.
                    return;
                }
            }
        }
    }

    /**
     * Whether this dialog is current, or under dialogs shown over it.
     */
    private boolean isShown() {
        Screen screen = ExecutionContext.getInstance().getCurrentScreen();
        // Dialogs stacked over this one are walked down through their previous links. The dialog
        // counts as shown while it lies under them.
        while (screen instanceof AlertDialogs && screen != this) {
            screen = ((AlertDialogs) screen).previous;
        }
        return screen == this;
    }

    /**
     * Closes the dialog, from any thread: the screen under it is shown again and a modal show
     * returns. Before show, the next show returns at once.
     */
    public void dispose() {
        synchronized (lock) {
            if (!open) {
                closeRequested = true;
                return;
            }
            open = false;
            lock.notifyAll();
        }
        final ExecutionContext context = ExecutionContext.getInstance();
        Runnable restore = new Runnable() {
            public void run() {
                // Another screen has replaced the dialog, so that screen stays current.
                if (context.getCurrentScreen() != AlertDialogs.this) {
                    return;
                }
                Screen under = previous;
                // Dialogs under this one that were closed meanwhile are skipped, so the first
                // still-open screen below comes back.
                while (under instanceof AlertDialogs && !((AlertDialogs) under).open) {
                    under = ((AlertDialogs) under).previous;
                }
                previous = null;
                if (under != null) {
                    context.setCurrent(under);
                }
            }
        };
        // Restore runs now on the UI thread and is posted from any other thread, because
        // setCurrent belongs on the UI thread.
        if (context.isMainThread()) {
            restore.run();
        } else {
            context.post(restore);
        }
    }

    /**
     * With true (the default) a command closes the dialog; with false the dialog stays open.
     */
    public void setModal(boolean autoDispose) {
        this.autoDispose = autoDispose;
    }

    /**
     * The command was picked: it is kept as the answer, the dialog closes (unless it stays open),
     * and then the command and the listeners hear it.
     */
    public void notifyChange(NamedValue command) {
        // Kept before dispose wakes a modal show, so that show returns this command rather than
        // null.
        selected = command;
        if (autoDispose) {
            dispose();
        }
        super.notifyChange(command);
    }

    /**
     * The command picked last, or null.
     */
    public NamedValue getSelectedCommand() {
        return selected;
    }

    /**
     * The command that cancels the dialog; it is one of its commands.
     */
    public void setCancelCommand(NamedValue command) {
        addCommand(command);
    }

    /**
     * The style of the dialog's body.
     */
    public Attribute getDialogStyle() {
        return getNormalStyle();
    }

    public void setDialogStyle(Attribute style) {
        setBaseBackground(style);
    }

    /**
     * The size the margins are worked out from: the display width.
     */
    public int getBaseSize() {
        return ExecutionContext.getInstance().getScreenWidth();
    }

    /**
     * Asks a question with two answers, from any thread; true when the answer was ok.
     */
    public static boolean confirm(String title, String text, String ok, String cancel) {
        AlertDialogs dialog = new AlertDialogs();
        dialog.setTitle(title);
        LabelElement label = new LabelElement(text, 3, 15);
        label.setEditable(false);
        dialog.add(label);
        NamedValue okCommand = new NamedValue(ok);
        dialog.addCommand(okCommand);
        dialog.addCommand(new NamedValue(cancel));
        // Compared by identity: cancel, or a close with no command (null), gives false.
        return dialog.showAndWait() == okCommand;
    }

    /**
     * The dialog takes the display's width less its margins, but at least the least width of
     * its style (or the display's width).
     */
    public void setWidth(int width) {
        // Width 240, left = right = 24, no least width: inner 192 and x 24. With a least width of
        // 220: inner 220 and x = 24 * 20 / 48 = 10, so both margins shrink evenly. Math.max(1,
        // ...) avoids dividing by zero when both margins are 0.
        int inner = Math.max(width - left - right, Math.min(width, getDialogStyle().getMinWidth()));
        super.setX(left * (width - inner) / Math.max(1, left + right));
        super.setWidth(inner);
    }

    public void setHeight(int height) {
        super.setY(top);
        // Never negative when the margins are larger than the display height.
        super.setHeight(Math.max(0, height - top - bottom));
    }

    /**
     * Without buttons the soft key bar is not shown.
     */
    public int getScrollbarHeight() {
        return includeButtons ? super.getScrollbarHeight() : 0;
    }

    /**
     * The screen under the dialog is painted first.
     */
    public void paint(Painter painter, boolean background) {
        // The screen under the dialog is laid out and painted as a background, so it shows around
        // the margins.
        Screen under = previous;
        if (under != null) {
            under.layout();
            under.paint(painter, true);
        }
        super.paint(painter, background);
    }

    /**
     * The content of the dialog.
     */
    final Element getFrame() {
        return getChild(1);
    }

    /**
     * The title of the dialog.
     */
    final Element getFooter() {
        return getChild(0);
    }

    /**
     * The style whose margins lie round the dialog.
     */
    final Attribute getSpacer() {
        return getDialogStyle();
    }
}
