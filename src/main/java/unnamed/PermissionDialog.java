package unnamed;

/**
 * The notice, shown once, that the phone will ask before the program may use the network and
 * the memory card.
 */
public final class PermissionDialog {

    private PermissionDialog() {
    }

    /**
     * Shows the notice and waits; true when the user took note of it with OK.
     */
    public static boolean show() {
        InfoDialog dialog = new InfoDialog("The phone will ask whether this program may use the network"
                + " and the memory card. Please answer yes each time, or the program cannot run.",
                "Permissions", null);
        // A null result from showAndWait, meaning the dialog was left without OK, gives false.
        return dialog.showAndWait() != null;
    }
}
