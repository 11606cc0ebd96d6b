package unnamed;

/**
 * A barcode was found but its contents break the rules of its format.
 * One shared instance is thrown, as the decode loops throw and catch it often.
 */
public final class FormatException extends DecodeException {

    /**
     * The single shared instance; it carries no details of any one failure.
     */
    private static final FormatException INSTANCE = new FormatException();

    private FormatException() {
        super();
    }

    public static FormatException getInstance() {
        return INSTANCE;
    }
}
