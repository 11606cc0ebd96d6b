package unnamed;

/**
 * Defers handing a single byte code to the reader's handler, so it can be posted and run later.
 */
final class ByteRunnable implements Runnable {

    private final byte code;
    private final TagReader parentInput;

    ByteRunnable(TagReader reader, byte code) {
        this.parentInput = reader;
        this.code = code;
    }

    public final void run() {
        TagReader.getHandler(this.parentInput).handle(this.code);
    }
}
