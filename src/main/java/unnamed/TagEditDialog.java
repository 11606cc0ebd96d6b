package unnamed;

public final class TagEditDialog extends DialogScreen
    implements TextElement {

    private LabelElement messageField;
    private TextInput inputField;
    private TagListener owner;
    private Command okButton;
    private Command cancelButton;
    private StyleSet loadedValues;
    private StyleSet defaults;
    private ProgressDialog progressDialog;

    public TagEditDialog(TagListener listener) {
        owner = listener;
        // The key doubles as the fallback text when no translation exists.
        setTitle(Localization.getInstance().getString("tags.title.tinytag", "tags.title.tinytag"));

        okButton = new Command(Localization.getInstance().getString("builtin.cmd.ok", "builtin.cmd.ok"));
        cancelButton = new Command(Localization.getInstance().getString("builtin.cmd.cancel", "builtin.cmd.cancel"));
        addCommand(okButton);
        // Empty command placed between OK and Cancel.
        addCommand(new Command(""));
        addCommand(cancelButton);

        setCommandListener((TextElement) this);

        messageField = new LabelElement(
            Localization.getInstance().getString("tags.msg.tinytag", "tags.msg.tinytag"), 3, 15);
        messageField.setFocusable(false);
        messageField.setWrapped(false);
        setLayout(new StackLayout(2));
        append(messageField);

        inputField = new TextInput(this, true);
        inputField.setEditable(true);
        setFocused(inputField);
        append(inputField);
    }

    /**
     * Must run before OK is pressed, because actionPerformed reads loadedValues and defaults.
     */
    public final void loadFields(ParameterMap props) {
        StyleSet colors = WidgetStyles.dialogStyle(props);
        setForeground(colors.foreground);
        setBackground(colors.background);

        colors = WidgetStyles.inputStyle(props);
        inputField.setForeground(colors.foreground);
        inputField.setBackground(colors.background);

        colors = WidgetStyles.labelStyle(props);
        messageField.setForeground(colors.foreground);
        messageField.setBackground(colors.background);

        colors = WidgetStyles.titleStyle(props);
        setTitleColor(colors.foreground);

        colors = WidgetStyles.commandStyle(props);
        setAccentColor(colors.foreground);
        defaults = WidgetStyles.progressColors(props);
        loadedValues = WidgetStyles.progressStyle(props);
    }

    public final void actionPerformed(ElementList event) {
        if (event.getSource() == cancelButton) {
            owner.dismiss();
        } else
        if (event.getSource() == okButton) {
            try {
                progressDialog = new ProgressDialog(Localization.getInstance().getString("tags.title.decode", "tags.title.decode"), "spinner");
                final Command cancelBtn =
                    new Command(Localization.getInstance().getString("builtin.cmd.cancel", "builtin.cmd.cancel"));
                progressDialog.setStyle(loadedValues);
                progressDialog.setAccentColor(defaults.background);
                progressDialog.addCommand(new Command(""));
                progressDialog.addCommand(new Command(" "));
                progressDialog.addCommand(cancelBtn);
                progressDialog.setCancelCommand(cancelBtn);
                // After decode returns, the selected command is checked; if it was cancel, the
                // owner dismisses the dialog.
                final TagDecoder pdl = new TagDecoder();
                pdl.decode(inputField.getText(), owner, progressDialog);
                if (cancelBtn.equals(progressDialog.getSelectedCommand())) {
                    owner.dismiss();
                }
                // The dialog is dropped once decoding ends. An exception is printed and leaves it
                // set.
                progressDialog = null;
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }
}
