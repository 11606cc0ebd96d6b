/*
 * A single, eagerly created listener that keeps a profile name taken from messages of type 10.
 * onMessage reads the text of parameter 12 if it is present and stores it through the synchronized
 * storeName; getType reports 82, and shutdown does nothing.
 */
package unnamed;

public final class ProfileSettings
        implements EventListener {

    private static ProfileSettings instance =
        new ProfileSettings();

    private String name;

    public final void onMessage(Message message) {
        switch (message.getType()) {
        case 10:
            // name starts as null, so a type-10 message without parameter 12 clears the stored
            // name.
            String name = null;
            if (message.has(13)) {
                message.get(13);
            }
            if (message.has(12)) {
                // Parameter 12 must be a TextParameter, or the cast throws ClassCastException.
                name = ((TextParameter) message.get(12)).getText();
            }
            if (message.has(11)) {
                ((TextParameter) message.get(11)).getText();
            }
            storeName(name);
            break;
        default:
            break;
        }
    }

    public final byte getType() {
        return 82;
    }


    public static ProfileSettings getInstance() {
        return instance;
    }

    private ProfileSettings() {}

    public final void setName(String n) {
        this.name = n;
    }

    public final String getName() {
        return name;
    }

    private synchronized void storeName(String name) {
        this.name = name;
    }

    public final void shutdown() {
    }


}
