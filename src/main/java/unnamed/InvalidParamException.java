package unnamed;

/**
 * Thrown when a parameter fails validation.
 */
public final class InvalidParamException extends ParseException {

    /**
     * superconstructor for InvalidParamException
     */
    public InvalidParamException() {
        // Unchecked like ParseException; leaves the message null.
        super();
    }

    /**
     * superconstructor for InvalidParamException
     * @param s exception message
     */
    public InvalidParamException(String s) {
        super(s);
    }
}
