package unnamed;

/**
 * The session with the LEGS gateway that the tunnelled connections share.
 */
final class BluetoothSession {

    /**
     * Once true it stays true; the manager then makes a new session.
     */
    boolean closed = false;

    /**
     * True when the phone has the Bluetooth API.
     */
    static boolean isSupported() {
        try {
            // Probes by class name, so phones without the Bluetooth API get false instead of a
            // link error.
            Class.forName("javax.bluetooth.LocalDevice");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    void close() {
        closed = true;
    }

}
