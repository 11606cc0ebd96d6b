/*
 * A dialog that asks for a text and decodes it. The constructor builds a vertical stack of a fixed
 * message and an editable text input, with OK, a blank command and Cancel routed to this object's
 * actionPerformed. Cancel dismisses the owner; OK opens a progress dialog, passes the typed text,
 * the owner and that dialog to a new ResultCache, and dismisses the owner if the dialog's cancel
 * command ended up selected.
 */
package unnamed;

public final class TagEditDialog extends ThreadCheckedWindow
    implements TextElement {

    private LabelElement messageField;
    private TextInput inputField;
    private InputListener owner;
    private NamedValue okButton;
    private NamedValue cancelButton;
    private ActionPair waitStyle;
    private ActionPair menuStyle;
    private RequestListener progressDialog;

    public TagEditDialog(InputListener listener) {
        owner = listener;
        setTitle(Localization.getInstance().getString("tags.title.tinytag", "tags.title.tinytag"));

        okButton = new NamedValue(Localization.getInstance().getString("builtin.cmd.ok", "builtin.cmd.ok"));
        cancelButton = new NamedValue(Localization.getInstance().getString("builtin.cmd.cancel", "builtin.cmd.cancel"));
        addCommand(okButton);
        addCommand(new NamedValue(""));
        addCommand(cancelButton);

        addActionListener(this);

        messageField = new LabelElement(
            Localization.getInstance().getString("tags.msg.tinytag", "tags.msg.tinytag"), 3, 15);
        messageField.setFocusable(false);
        messageField.setWrapText(false);
        setLayout(new StackLayout(2));
        add(messageField);

        inputField = new TextInput(this, true);
        inputField.setEditable(true);
        // The input gets focus, so typing goes straight into it.
        setFocused(inputField);
        add(inputField);
    }

    /**
     * Must run before OK is pressed, because actionPerformed reads waitStyle and menuStyle.
     */
    public final void applyStyles(ParameterMap props) {
        ActionPair colors = WidgetStyles.dialog(props);
        setForeground(colors.focusedStyle);
        setBackground(colors.normalStyle);

        colors = WidgetStyles.textField(props);
        inputField.setForeground(colors.focusedStyle);
        inputField.setBackground(colors.normalStyle);

        colors = WidgetStyles.text(props);
        messageField.setForeground(colors.focusedStyle);
        messageField.setBackground(colors.normalStyle);

        colors = WidgetStyles.title(props);
        setTitleForeground(colors.focusedStyle);

        colors = WidgetStyles.menu(props);
        setAccentColor(colors.focusedStyle);
        menuStyle = WidgetStyles.menu(props);
        waitStyle = WidgetStyles.animatedWait(props);
    }

    /**
     * Events from any other source, including the blank command, are ignored.
     */
    public final void actionPerformed(ElementList event) {
        if (event.getSource() == cancelButton) {
            owner.dismiss();
        } else
        if (event.getSource() == okButton) {
            // An exception from any step is printed and swallowed, which skips the dismiss check
            // and the reset of progressDialog.
            try {
                progressDialog = new RequestListener(Localization.getInstance().getString("tags.title.decode", "tags.title.decode"), "spinner");
                // A fresh cancel command is made for each OK press, and only this instance is
                // compared with the selected command after decoding.
                final NamedValue cancelBtn =
                    new NamedValue(Localization.getInstance().getString("builtin.cmd.cancel", "builtin.cmd.cancel"));
                progressDialog.applyStyles(waitStyle);
                progressDialog.setAccentColor(menuStyle.normalStyle);
                progressDialog.addCommand(new NamedValue(""));
                progressDialog.addCommand(new NamedValue(" "));
                progressDialog.addCommand(cancelBtn);
                progressDialog.setCancelCommand(cancelBtn);
                final ResultCache cache = new ResultCache();
                cache.decode(inputField.getText(), owner, progressDialog);
                // The selected command is read only after decode returns, so a cancel chosen
                // during decoding makes this branch dismiss the owner.
                if (cancelBtn.equals(progressDialog.getSelectedCommand())) {
                    owner.dismiss();
                }
                progressDialog = null;
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }
}
