package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Owns the LEGS gateway session and the listeners that messages are routed to by type.
 */
final class BluetoothManager {

    /**
     * Made when the class loads.
     */
    private static BluetoothManager instance = new BluetoothManager();

    /**
     * Listeners are only ever added here.
     */
    private Vector listeners = new Vector();

    private BluetoothSession session;

    private BluetoothManager() {}

    static BluetoothManager getInstance() {
        return instance;
    }

    void addListener(EventListener listener) {
        listeners.addElement(listener);
    }

    /**
     * The open session, or a new one when there is none.
     */
    synchronized BluetoothSession openSession() throws IOException {
        // Synchronized, so threads that call this at the same time share one new session.
        if (session == null || session.closed) {
            session = new BluetoothSession();
        }
        return session;
    }

    /**
     * The open session, or null.
     */
    synchronized BluetoothSession getSession() {
        // A closed session reads as none.
        return (session == null || session.closed) ? null : session;
    }

}
