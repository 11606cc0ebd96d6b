package unnamed;

/**
 * A confirmation dialog used to confirm requested actions, which returns a click value. True 
 * means the user clicked the yes button, false means they did not.
 */
public final class ConfirmDialog extends ThreadCheckedWindow implements TextElement {
    /**
     * The yes button.
     */
    private static final NamedValue yesButton = new NamedValue(Localization.getInstance().getString(
            "conf.cmd.yes", "conf.cmd.yes"));

    /**
     * The no button.
     */
    private static final NamedValue noButton = new NamedValue(Localization.getInstance().getString(
            "conf.cmd.no", "conf.cmd.no"));

    /**
     * The title of the dialog.
     */
    private static final String title = Localization.getInstance().getString(
            "conf.title.confirm", "conf.title.confirm");

    /**
     * The message of the dialog.
     */
    private String message;

    /**
     * The label for the message.
     */
    private LabelElement messageLabel;

    /**
     * The dialog return value.
     */
    private boolean confirmed = false;
    
    /**
     * Represents whether or not the 'yes' button should be put before the 'no'.
     */
    private boolean yesFirst = false;

    /**
     * Prompts a user for a confirmation.
     * @param message the message of the prompt
     * @return true if user clicked the yes button, false otherwise
     */
    public static boolean confirm(String message) {
        // 0xff0000 is used for both the background and the border here.
        return showDialog(message, 0xff0000, 0xffffff, 0xff0000, false);
    }

    /**
     * Prompts a user for a confirmation.
     * @param message the message of the prompt
     * @return true if user clicked the yes button, false otherwise
     */
    public static boolean confirmWarning(String message) {
        return showDialog(message, 0x2c2c3c, 0xffffff, 0xc8c8c8, true);
    }
    
    /**
     * Displays the dialog to the user in a way that can be called from any thread.
     * @param message the message of the prompt
     * @param background color of window's background
     * @param foreground color of window's foreground
     * @param border color of window's border
     * @param yesFirst whether the yes button comes before the no button
     * @return true if user clicked the yes button, false otherwise
     */
    protected static boolean showDialog(final String message, final int background, final int foreground, final int border, boolean yesFirst) {
        // On the event thread, the dialog is shown directly and its answer returned.
        if (ExecutionContext.getInstance().isMainThread()) {
            final ConfirmDialog dialog = new ConfirmDialog(message, yesFirst);
            dialog.getDialogStyle().setBorder(Border.line(2, border));
            dialog.getDialogStyle().setBackgroundColor(background);
            dialog.getDialogStyle().setTextColor(foreground);
            dialog.messageLabel.getStyle().setTextColor(foreground);
            dialog.getDialogStyle().setMinWidth(175);
            return dialog.awaitAnswer();
        } 
        // Off the event thread, the work is handed to the executor and loader.result is read right
        // after execute returns. The answer is correct only if execute waits for the loader to
        // finish.
        final AsyncLoader loader = new AsyncLoader(message, background, foreground, border, yesFirst);
        ExecutionContext.getInstance().execute(loader);
        return loader.result;
    }

    /**
     * Constructs the dialog with the specified message.
     * @param message the message of the prompt
     * @param yesFirst whether the yes button comes before the no button
     */
    public ConfirmDialog(String message, boolean yesFirst) {
        this.message = message;
        this.yesFirst = yesFirst;
        // With the dialog non-modal, the answer depends on super.show returning only after the
        // dialog closes.
        setModal(false);
        setLayout(new BorderLayoutManager());
        setTitle(title);
        messageLabel = new LabelElement(this.message, 4, 15);
        messageLabel.getStyle().setBackgroundColor(0xff0000);
        messageLabel.getStyle().setMinWidth(0);
        messageLabel.getFrameStyle().setMinWidth(0);
        messageLabel.getStyle().setBorder(Border.none());
        messageLabel.getFrameStyle().setBorder(Border.none());
        messageLabel.setWrapText(false);
        messageLabel.setOpaque(false);
        // The message is text to read, not to edit: it takes no focus, so it keeps its own colour.
        messageLabel.setFocusable(false);
        add("Center", messageLabel);
        if (this.yesFirst) {
            // The yes and no buttons are static and shared by every dialog. Answers are told apart
            // by identity comparison with yesButton.
            addCommand(yesButton);
            addCommand(noButton);
        } else {
            addCommand(noButton);
            addCommand(yesButton);
        }
        addActionListener(this);
    }

    /**
     * Displays the dialog to the user.
     */
    public final void show() {
        awaitAnswer();
    }

    /**
     * Displays the dialog and awaits the returned answer.
     * @return true if user clicked the yes button, false otherwise
     */
    public final boolean awaitAnswer() {
        super.show();
        return confirmed;
    }

    /**
     * {@inheritDoc}
     */
    public final void actionPerformed(ElementList event) {
        final NamedValue command = event.getCommand();
        if (command == null) {
            return;
        }
        // Any button other than yes counts as no, and dispose runs on this thread.
        confirmed = command == yesButton;
        dispose();
    }
}
