package unnamed;

/**
 * Takes the encoded snapshot of a scan. Nothing reads it back: finish drops what was written.
 */
final class ByteSink {

    private StringBuffer buffer = new StringBuffer();

    void write(String text) {
        if (buffer != null) {
            buffer.append(text);
        }
    }

    void finish() {
        // After finish, write ignores its text instead of failing on the dropped buffer.
        buffer = null;
    }
}
