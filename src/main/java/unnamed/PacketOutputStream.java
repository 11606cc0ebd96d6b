/*
 * Output stream that forwards each write to a BluetoothConnection as a single send call. Once
 * close has set the flag, every write throws IOException. Closing only sets the flag and leaves
 * the connection itself untouched.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

final class PacketOutputStream extends OutputStream {

    private boolean closed;

    private BluetoothConnection connection;

    {
        closed = false;
    }

    PacketOutputStream(BluetoothConnection connection) {
        super();
        this.connection = connection;
    }

    public final synchronized void write(byte[] buffer) throws IOException {

        if (closed) {
            throw new IOException("Connection is closed");
        }

        connection.send(buffer);

    }

    public final synchronized void write(byte[] b, int offset, int length) throws IOException {

        if (closed) {
            throw new IOException("Connection is closed");
        }

        byte[] buf;

        // The slice is copied so that send gets exactly length bytes; for example, offset 2 and
        // length 3 send b[2], b[3] and b[4].
        buf = new byte[length];
        System.arraycopy(b, offset, buf, 0, length);
        connection.send(buf);

    }

    public final synchronized void write(int b) throws IOException {

        if (closed) {
            throw new IOException("Connection is closed");
        }

        byte[] arr;

        arr = new byte[1];
        // Only the low 8 bits of the int are sent.
        arr[0] = (byte) b;

        connection.send(arr);

    }

    public final synchronized void close() {
        closed = true;
    }

}
