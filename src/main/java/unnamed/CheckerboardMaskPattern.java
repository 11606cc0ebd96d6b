/*
 * Masks cell (i, j) whenever i + j is even, a checkerboard.
 */
package unnamed;

final class CheckerboardMaskPattern extends MaskPattern {

    CheckerboardMaskPattern() {
    }

    final boolean isMasked(int i, int j) {
        return ((i + j) & 1) == 0;
    }
}
