package unnamed;

/**
 * Unchecked exception with an optional message.
 */
public class ParseException extends RuntimeException {

    /**
     * superconstructor for ParseException
     */
    public ParseException() {
        // Leaves the message null.
        super();
    }

    /**
     * superconstructor for ParseException
     * @param s exception message
     */
    public ParseException(String s) {
        // Keeps s as the detail message.
        super(s);
    }
}
