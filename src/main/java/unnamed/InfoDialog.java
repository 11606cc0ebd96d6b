package unnamed;

/**
 * A message box: an optional title and image, the message, and OK, which closes it. Shown from
 * any thread, it waits until it is closed. Prepared as a wait box it has no OK: only dispose
 * closes it.
 */
public class InfoDialog extends ThreadCheckedWindow {

    /**
     * The key is also the fallback text, so a missing translation shows the key.
     */
    private final NamedValue okCommand = new NamedValue(Localization.getInstance().getString(
            "builtin.cmd.ok", "builtin.cmd.ok"));

    public InfoDialog(String message) {
        this(message, null, null);
    }

    /**
     * A box with a title and the image of the key (a shipped image, or a resource of the drama);
     * an empty title or key is left out.
     */
    public InfoDialog(String message, String title, String imageKey) {
        setLayout(new StackLayout(2));
        setScrollable(true);
        if (title != null) {
            setTitle(title);
        }
        // A key of only spaces counts as none.
        if (imageKey != null && imageKey.trim().length() > 0) {
            Icon icon;
            // A shipped image wins over a drama resource with the same key.
            if (ImageRegistry.contains(imageKey)) {
                icon = ImageRegistry.getIcon(imageKey);
            } else {
                icon = ImageFactory.createIcon(DramaManager2.getResourceUrl(imageKey));
            }
            BoxElement image = new BoxElement(icon);
            image.setAlignment(4);
            add(image);
        }
        LabelElement text = new LabelElement(message, 3, 15);
        text.setEditable(false);
        text.setFocusable(false);
        add(text);
        addCommand(okCommand);
    }

    /**
     * Makes this a wait box: no OK, so the user cannot close it; dispose does.
     */
    public void prepare() {
        clear();
    }

    /**
     * Shows the message and waits until OK closes it.
     */
    public static void display(String message) {
        // Blocks the calling thread until OK closes the box.
        new InfoDialog(message).showAndWait();
    }

    /**
     * Shows the message with a title and an image and waits until OK closes it.
     */
    public static void showMessage(String message, String title, String imageKey) {
        new InfoDialog(message, title, imageKey).showAndWait();
    }
}
