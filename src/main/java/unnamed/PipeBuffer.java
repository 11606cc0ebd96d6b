package unnamed;

import java.io.IOException;

/**
 * The buffer between a PipeOutputStream and a PipeInputStream, kept by the connection that
 * opened both ends.
 */
abstract class PipeBuffer {

    int readerCount;
    int writerCount;

    Object connection;

    abstract int read(byte[] b, int off, int len) throws IOException;

    /**
     * Returns how many of the len bytes were taken.
     */
    abstract int write(byte[] b, int off, int len) throws IOException;

    abstract void flush() throws IOException;

    abstract void streamClosed();

}
