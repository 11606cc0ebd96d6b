/*
 * Abstract base type whose constructor accepts a size and discards it.
 */
package unnamed;

public abstract class AbstractSlot {

    AbstractSlot(int size) {
    }
}
