/*
 * Wraps a binarizer so readers ask one object for the image size, for single black rows computed
 * on each call, and for a whole-image matrix built on first request and then reused.
 */
package unnamed;

import com.google.zxing.common.BitMatrix;

/**
 * The black and white image the readers work on. The whole-image matrix is made once and kept.
 */
public final class BinaryBitmap {

    private final Binarizer binarizer;
    private BitMatrix matrix;

    public BinaryBitmap(Binarizer binarizer) {
        if (binarizer == null) {
            throw new IllegalArgumentException("Binarizer must be non-null.");
        }
        this.binarizer = binarizer;
    }

    public int getWidth() {
        return binarizer.getLuminanceSource().getWidth();
    }

    public int getHeight() {
        return binarizer.getLuminanceSource().getHeight();
    }

    public BitArray getBlackRow(int y, BitArray row) throws DecodeException {
        return binarizer.getBlackRow(y, row);
    }

    public BitMatrix getBlackMatrix() throws DecodeException {
        // The first call builds the matrix; later calls return that same object, without asking
        // the binarizer again.
        if (matrix == null) {
            matrix = binarizer.getBlackMatrix();
        }
        return matrix;
    }
}
