package unnamed;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.WhiteRectangleDetector;

/**
 * Finds the four corners of the black region around the middle of the image, growing a white
 * rectangle outwards until every side has met black. The search is the library's; its failures
 * are reported as this package's NotFoundException.
 */
final class RectangleDetector {

    /**
     * The image is searched again on every call of detect.
     */
    private final BitMatrix image;

    RectangleDetector(BitMatrix image) {
        this.image = image;
    }

    /**
     * @return the four corner points
     * @throws NotFoundException if the image is too small or no region is closed in
     */
    ResultPoint[] detect() throws NotFoundException {
        try {
            // A new library detector is made for each call.
            return new WhiteRectangleDetector(image).detect();
        } catch (com.google.zxing.NotFoundException e) {
            // The library's exception is replaced, not wrapped, so callers catch only this
            // package's NotFoundException.
            throw NotFoundException.getInstance();
        }
    }
}
