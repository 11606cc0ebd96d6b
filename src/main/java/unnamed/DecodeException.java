/*
 * Abstract checked exception with no message; only same-package subclasses can construct it.
 */
package unnamed;

public abstract class DecodeException extends Exception {
    DecodeException() {
        super();
    }
}
