/*
 * Masks cell (i, j) whenever i is even, whatever j is.
 */
package unnamed;

final class EvenRowMaskPattern extends MaskPattern {

    EvenRowMaskPattern() {
    }

    final boolean isMasked(int i, int j) {
        return (i & 1) == 0;
    }
}
