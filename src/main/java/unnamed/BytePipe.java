/*
 * A blocking byte channel from writer threads to reader threads through a fixed 32768-byte ring
 * buffer. write copies a whole array in, waiting until enough space is free; the read methods wait
 * until bytes are held or the pipe is closed, then take as many as fit. The synchronized methods
 * share the pipe's lock and signal each other with wait and notify. After close, reads drain what
 * remains and then return -1.
 */
package unnamed;

import java.io.InputStream;

/**
 * Input stream backed by a 32 KB circular buffer that is filled through {@link #write(byte[])}.
 */
public final class BytePipe extends InputStream {
    private byte[] buffer;
    /**
     * count holds the number of unread bytes, because readPos equal to writePos occurs both when
     * the buffer is empty and when it is full.
     */
    private int readPos, writePos, count = 0;
    private boolean closed = false;

    public BytePipe() {
        this.buffer = new byte[32768];
        this.readPos = this.writePos = 0;
    }

    public final synchronized int available() {
        return this.count;
    }

    public final synchronized int read() {
        if (this.closed && this.count == 0)
            return -1;
        if (this.count == 0)
			do {
				try {
					wait();
				} catch (InterruptedException e) { }
            } while(this.count == 0 && !this.closed);
        if (this.count == 0)
            return -1;
        int value = this.buffer[this.readPos++] & 0xFF;
        if (this.readPos >= 32768)
            this.readPos -= 32768;
        this.count--;
        notify();
        return value;
    }

    public final synchronized int read(byte b[]) {
        if (this.closed && this.count == 0)
            return -1;
        if (this.count == 0)
			do {
				try {
					wait();
				} catch (InterruptedException e) { }
            } while(this.count == 0 && !this.closed);
        // Woken by close with nothing left to read: the end of the stream.
        if (this.count == 0)
            return -1;
        int length = 0;
        if (this.count > b.length)
            length = b.length;
		else
            length = this.count;
        // Unread bytes are contiguous only when readPos is below writePos; otherwise they may
        // wrap, e.g. readPos 32760 and length 20 give remain 8, copied first, then 12 bytes from
        // index 0.
        if (this.readPos < this.writePos)
            System.arraycopy(this.buffer, this.readPos, b, 0, length);
		else {
			int remain = 0;
			if ((remain = 32768 - this.readPos) >= length)
				System.arraycopy(this.buffer, this.readPos, b, 0, length);
			else {
				System.arraycopy(this.buffer, this.readPos, b, 0, remain);
				System.arraycopy(this.buffer, 0, b, remain, length - remain);
			}
		}
        this.readPos += length;
        if (this.readPos >= 32768)
            this.readPos -= 32768;
        notify();
        this.count -= length;
        return length;
    }

    public final synchronized int read(byte b[], int off, int len) {
        if (this.closed && this.count == 0)
            return -1;
        // Reading through a temporary array of len bytes caps the amount taken at len.
        byte[] tmp = new byte[len];
        int rc = 0;
        if ((rc = read(tmp)) == -1)
            return rc;
        System.arraycopy(tmp, 0, b, off, rc);
        return rc;
    }

    public final synchronized void write(byte b[]) {
        // Free space is 32768 minus count, so the writer waits until the whole array fits at once.
        while (32768 - available() < b.length)
			do {
				try {
					wait();
				} catch (InterruptedException e) { }
            } while(false);
        if (this.writePos >= this.readPos)
            if (32768 - this.writePos >= b.length) {
                System.arraycopy(b, 0,
                    this.buffer, this.writePos, b.length);
                this.writePos += b.length;
            } else {
                System.arraycopy(b,
                    0, this.buffer, this.writePos, 32768 -
                    this.writePos);
                System.arraycopy(b, 32768 -
                    this.writePos,
                    this.buffer, 0, b.length - 32768 +
                        this.writePos);
                // For example writePos 32760 and 20 bytes put 8 at the end and 12 at the start,
                // leaving writePos at 12.
                this.writePos = b.length - 32768 + this.writePos;
            }
		else {
			System.arraycopy(b, 0,
						 this.buffer, this.writePos, b.length);
			this.writePos += b.length;
		}
	
        // A write that ends exactly at the array end wraps writePos back to 0.
        if (this.writePos == 32768)
            this.writePos = 0;
        this.count += b.length;
        notify();
    }

    public final synchronized void close() {
        this.closed = true;
        notify();
    }
}
