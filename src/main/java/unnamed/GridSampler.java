package unnamed;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.PerspectiveTransform;

/**
 * Reads a square grid of modules out of an image through a perspective transform. The sampling
 * itself is the library's; a grid point outside the image is reported as this package's
 * NotFoundException.
 */
public final class GridSampler {

    /**
     * One shared instance; it has no state of its own.
     */
    private static final GridSampler INSTANCE = new GridSampler();

    private GridSampler() {
    }

    public static GridSampler getInstance() {
        return INSTANCE;
    }

    /**
     * @param dimension modules on each side of the grid
     * @param transform maps module-space centers (x + 0.5, y + 0.5) to image points
     */
    public BitMatrix sampleGrid(BitMatrix image, int dimension, PerspectiveTransform transform)
            throws NotFoundException {
        try {
            // The same dimension goes to both sides, so every grid read here is square.
            return com.google.zxing.common.GridSampler.getInstance().sampleGrid(image, dimension, dimension, transform);
        } catch (com.google.zxing.NotFoundException e) {
            // The library's exception becomes this package's, so callers catch only
            // unnamed.NotFoundException.
            throw NotFoundException.getInstance();
        }
    }

    /**
     * The same, with the transform given as four module-space corners followed by the four image
     * points they map to.
     */
    public BitMatrix sampleGrid(BitMatrix image, int dimension,
            float p1ToX, float p1ToY, float p2ToX, float p2ToY,
            float p3ToX, float p3ToY, float p4ToX, float p4ToY,
            float p1FromX, float p1FromY, float p2FromX, float p2FromY,
            float p3FromX, float p3FromY, float p4FromX, float p4FromY) throws NotFoundException {
        // The first four points are mapped onto the last four: module-space corners to image
        // points, the direction sampleGrid expects.
        PerspectiveTransform transform = PerspectiveTransform.quadrilateralToQuadrilateral(
                p1ToX, p1ToY, p2ToX, p2ToY, p3ToX, p3ToY, p4ToX, p4ToY,
                p1FromX, p1FromY, p2FromX, p2FromY, p3FromX, p3FromY, p4FromX, p4FromY);
        return sampleGrid(image, dimension, transform);
    }
}
