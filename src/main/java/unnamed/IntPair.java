package unnamed;

/**
 * Holder for two integers.
 */
public final class IntPair {
    /** The first integer of the pair to store. */
    private final int first;
    /** The second integer of the pair to store. */
    private final int second;

    /**
     * Creates a new IntPair instance for the two given integers.
     *
     * @param a first integer of the pair
     * @param b second integer of the pair
     */
    IntPair(final int a, final int b) {
        // Both values are final, so a pair never changes after construction.
        first = a;
        second = b;
    }

    /**
     * Returns the first value.
     *
     * @return the first int stored in this pair.
     */
    public int getFirst() {
        return first;
    }

    /**
     * Returns the second value.
     *
     * @return the second int stored in this pair.
     */
    public int getSecond() {
        return second;
    }
}
