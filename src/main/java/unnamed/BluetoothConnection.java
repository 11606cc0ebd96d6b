package unnamed;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * One TCP connection tunnelled through the LEGS gateway session. The program holds no link to a
 * gateway, so a connection never opens: connect fails, and so do deliver and send.
 */
final class BluetoothConnection implements Connection {

    private BluetoothSession session;

    BluetoothConnection(BluetoothSession session) {
        this.session = session;
    }

    void connect(String name, String signature) throws IOException {
        // A closed session is reported before the missing gateway link.
        if (session.closed) {
            throw new IOException("Session closed");
        }
        // Always throws, so a connection never opens.
        throw new IOException("No LEGS gateway link for " + name);
    }

    void deliver(Message msg) throws IOException {
        throw new IOException("Not connected");
    }

    void send(byte[] data) throws IOException {
        throw new IOException("Not connected");
    }

    /**
     * Does nothing, however often it is called.
     */
    public void close() {
        // Never connected, so there is nothing to release.
    }

}
