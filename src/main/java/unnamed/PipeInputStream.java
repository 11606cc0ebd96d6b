/*
 * Input stream over a PipeBuffer. Reads are served first from a pending byte count held in
 * pendingBuffer and otherwise come straight from the source. close lowers the buffer's reader
 * count, notifies it, closes the buffer's connection and drops the reference, so later calls
 * throw.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;

final class PipeInputStream extends InputStream {

    private byte[] singleByte;
    private int pending;
    private byte[] pendingBuffer;

    private PipeBuffer source;

    {
        singleByte = new byte[1];
        pending = 0;
        pendingBuffer = new byte[1];
    }

    PipeInputStream(PipeBuffer source) {
        super();
        this.source = source;
    }

    /**
     * Throws if the stream has been closed.
     */
    private void ensureOpen() throws IOException {
        if (this.source == null) {
            throw new IOException("Stream closed");
        }
    }

    public final int available() throws IOException {
        this.ensureOpen();
        if (this.pending > 0) {
            return this.pending;
        }
        pending = 0;
        return pending;
    }

    public final int read() throws IOException {
        // The byte is returned as 0 to 255 so that 0xFF is not taken for the end-of-stream value.
        // A result of 0 or -1 from the array read becomes -1.
        if (this.read(this.singleByte, 0, 1) > 0) {
            return this.singleByte[0] & 0xff;
        }
        return -1;
    }

    public final int read(byte[] b, int off, int len) throws IOException {

        int clipCount;

        this.ensureOpen();

        // A zero-length request returns 0 without touching the source.
        if (len == 0) {
            return 0;
        }

        if (this.pending == 0) {
            return this.source.read(b, off, len);
        }

        // Copies the smaller of len and pending. With pending 3 and len 5, it copies 3, returns 3
        // and does not read the source.
        clipCount = (len < this.pending) ? len : this.pending;
        System.arraycopy(this.pendingBuffer, 0, b, off, clipCount);
        this.pending -= clipCount;

        if (len - clipCount == 0) {
            return clipCount;
        }

        return clipCount;
    }

    public final void close() throws IOException {
        if (this.source != null) {
            this.source.readerCount--;
            this.source.streamClosed();
            ((Connection) this.source.connection).close();
            // Clearing the source makes a second close do nothing and makes later reads throw.
            this.source = null;
        }
    }

}
