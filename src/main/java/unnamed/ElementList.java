package unnamed;

/**
 * An action event: the button or command it came from.
 */
public class ElementList {

    private final Object source;

    public ElementList(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }

    /**
     * The command of the action, or null when it came from something else.
     */
    public NamedValue getCommand() {
        // Only a NamedValue source counts as a command; a button source gives null.
        if (source instanceof NamedValue) {
            return (NamedValue) source;
        }
        return null;
    }

    /**
     * No listener of this program uses an action up, so every listener hears it.
     */
    public boolean isConsumed() {
        // Always false, so dispatch never stops early.
        return false;
    }
}
