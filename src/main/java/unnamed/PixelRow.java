package unnamed;

/**
 * Hears a change of selection, from one index to another.
 */
public interface PixelRow {

    void onValues(int a, int b);
}
