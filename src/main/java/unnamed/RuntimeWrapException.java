package unnamed;

/**
 * An unchecked exception that wraps an exception that prevents the method at
 * hand from fulfilling its contract.
 */
public final class RuntimeWrapException extends RuntimeException {
    private Throwable cause;

    /**
     * Construct the object.
     */
    public RuntimeWrapException() { super(); }

    /**
     * Construct the object with a message and the cause it wraps.
     */
    public RuntimeWrapException(final String msg, final Throwable cause) {
        // Kept here and not passed up, as CLDC's RuntimeException takes no cause.
        super(msg);
        this.cause = cause;
    }

    /**
     * @return the wrapped exception, or null
     */
    public Throwable getCause() {
        return cause;
    }
}
