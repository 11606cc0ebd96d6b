package unnamed;

/**
 * A QR data mask: the modules it flips, by row i and column j.
 */
abstract class MaskPattern {

    abstract boolean isMasked(int i, int j);
}
