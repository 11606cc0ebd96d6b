package unnamed;

/**
 * An unchecked exception that wraps an exception that prevents the method at
 * hand from fulfilling its contract.
 */
public final class RuntimeWrapException extends RuntimeException {
    /**
     * Construct the object.
     */
    public RuntimeWrapException() { super(); }

    /**
     * Construct the object with a message; the cause is not kept.
     */
    public RuntimeWrapException(final String msg, final Throwable cause) {
        // The cause is dropped, so getCause() returns null and its stack trace is not carried
        // along.
        super(msg);
    }
}
