/*
 * Output stream that writes into a PipeBuffer and retries until the buffer has accepted every
 * byte. close lowers the buffer's writer count, notifies it and drops the reference, after which
 * write and flush throw.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

final class PipeOutputStream extends OutputStream {

    private byte[] singleByte = new byte[1];

    private PipeBuffer sink;

    PipeOutputStream(PipeBuffer sink) {
        super();
        this.sink = sink;
    }

    /**
     * Throws if the stream has been closed.
     */
    private void ensureOpen() throws IOException {
        if (this.sink == null) {
            throw new IOException("Stream closed");
        }
    }

    public final void write(int b) throws IOException {
        this.singleByte[0] = (byte) b;
        this.write (this.singleByte, 0, 1);
    }

    public final void write(byte[] b, int off, int len) throws IOException {

        int written;

        this.ensureOpen();
        written = 0;
        if (len == 0) {
            return;
        }

        // The sink returns how many bytes it took, and the loop yields between tries. With len 10,
        // taking 4 and then 6 gives one yield. If the sink keeps taking 0, the loop keeps
        // spinning.
        while ((written += this.sink.write(b, off + written, len - written)) != len) {
            Thread.yield();
        }
    }

    public final void flush() throws IOException {
        this.ensureOpen();
        this.sink.flush();
    }

    public final void close() {
        if (this.sink != null) {
            // Clearing the sink makes a second close do nothing.
            this.sink.writerCount--;
            this.sink.streamClosed();
            this.sink = null;
        }
    }

}
