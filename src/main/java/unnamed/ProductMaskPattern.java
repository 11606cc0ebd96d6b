/*
 * For non-negative i and j, masks cell (i, j) when i*j is a multiple of six.
 */
package unnamed;

final class ProductMaskPattern extends MaskPattern {

    ProductMaskPattern() {
    }

    final boolean isMasked(int i, int j) {
        int k = i * j;

        return (k & 1) + k % 3 == 0;
    }
}
