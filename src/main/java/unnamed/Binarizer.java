package unnamed;

import com.google.zxing.LuminanceSource;
import com.google.zxing.common.BitMatrix;

/**
 * Turns the greyscale values of a luminance source into black and white bits.
 */
public abstract class Binarizer {

    private final LuminanceSource source;

    protected Binarizer(LuminanceSource source) {
        // Rejected here, so getLuminanceSource never returns null and subclasses need not check
        // for it.
        if (source == null) {
            throw new IllegalArgumentException("Source must be non-null.");
        }
        this.source = source;
    }

    public LuminanceSource getLuminanceSource() {
        return source;
    }

    /**
     * One row of the image in black (set) and white bits, for 1D codes.
     * The given row is reused when it is large enough.
     */
    public abstract BitArray getBlackRow(int y, BitArray row) throws DecodeException;

    /**
     * The whole image in black (set) and white bits, for 2D codes.
     */
    public abstract BitMatrix getBlackMatrix() throws DecodeException;
}
