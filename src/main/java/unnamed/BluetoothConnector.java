/*
 * Keeps a static table of open Bluetooth connections keyed by a signature string, and closes the
 * shared session once the table has stayed empty for a timeout. open creates a connection on a new
 * session, registers it, cancels any pending idle close and connects. release removes an entry
 * and, when none remain, schedules an IdleCloseTask. Incoming messages are routed to a connection
 * by the signature they carry, and shutdown closes every registered connection. All state is
 * static and shared by every instance; the constructor replaces the stored manager and registers
 * itself as its listener.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connection;

public final class BluetoothConnector implements EventListener {

    private static Timer timer;

    private static TimerTask idleTask;
    private static Hashtable connections;
    private static long idleTimeout;
    private static BluetoothManager manager;

    static {
        timer = new Timer();
        connections = new Hashtable();
        // Default wait of 10000 ms, or 10 seconds, before the idle session close runs.
        idleTimeout = 10000L;
    }

    public BluetoothConnector(BluetoothManager manager) {
        super();
        BluetoothConnector.manager = manager;
        manager.addListener(this);
    }

    public static void setIdleTimeout(long timeout) {
       idleTimeout = timeout;
    }

    static synchronized Connection open(String name) throws IOException {
        if (!BluetoothSession.isSupported()) {
            throw new IOException("Bluetooth not Supported");
        }

        BluetoothSession session = BluetoothManager.getInstance().openSession();
        BluetoothConnection connection = new BluetoothConnection(session);

        // The time suffix keeps keys for the same name apart across calls. Two opens within one
        // millisecond give equal keys, and put then keeps only the later connection.
        String signature = name + "-(" + System.currentTimeMillis()
                + ")";
        connections.put(signature, connection);

        // clears the connector idle task if there is any
        if (idleTask != null) {
            try {
                idleTask.cancel();
            } catch (Exception e) {
                // ignore
            } finally {
                idleTask = null;
            }
        }

        try {
            connection.connect(name, signature);
            return connection;
        } catch (IOException e) {
            // A failed connect drops the entry, which may schedule the idle close if it was the
            // only one, then rethrows.
            release(signature);
            throw e;
        }
    }

    static boolean release(String signature) {
        boolean removed = null != connections.remove(signature);

        // This runs whether or not an entry was removed. Cancelling the old task first leaves at
        // most one idle close pending.
        if (connections.isEmpty()) {
            if (idleTask != null) {
                try {
                    idleTask.cancel();
                } catch (Exception e) {
                    //ignore
                }
            }
            idleTask = new IdleCloseTask();
            timer.schedule(idleTask, idleTimeout);
        }

        return removed;
    }

    public final void onMessage(Message msg) {
        // Parameter 5 carries the signature passed to connect, which selects the target
        // connection.
        if (msg.has(5)) {
            String signature = ((TextParameter)msg.get(5)).getText();
            BluetoothConnection conn = (BluetoothConnection) connections.get(signature);
            if(conn != null) {
                try {
                    conn.deliver(msg);
                } catch(IOException e) {
                    // A delivery failure removes the connection from the table without closing it.
                    release(signature);
                }
            }
        }
    }

    private synchronized void closeAllConnections() {
        for (Enumeration e = connections.elements(); e.hasMoreElements();) {
            ( (BluetoothConnection) e.nextElement()).close();
        }
        connections.clear();
    }

    public final byte getType() {
        return 80;
    }

    public final synchronized void shutdown() {
        this.closeAllConnections();
    }

    static boolean hasConnections() {
        return !connections.isEmpty();
    }

    static BluetoothManager getManager() {
        return manager;
    }

}
