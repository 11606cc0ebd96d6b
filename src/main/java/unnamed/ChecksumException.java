package unnamed;

/**
 * A barcode was found and read but its checksum or error correction failed.
 * One shared instance is thrown, as the decode loops throw and catch it often.
 */
public final class ChecksumException extends DecodeException {

    /**
     * Made once when the class loads, so its stack trace is from then, not from any throw.
     */
    private static final ChecksumException INSTANCE = new ChecksumException();

    private ChecksumException() {
        super();
    }

    public static ChecksumException getInstance() {
        return INSTANCE;
    }
}
