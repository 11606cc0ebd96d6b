package unnamed;

/**
 * Hears a change of data, as two numbers.
 */
public interface IntArrayItem {

    /**
     * What a and b hold is up to each caller.
     */
    void onPair(int a, int b);
}
