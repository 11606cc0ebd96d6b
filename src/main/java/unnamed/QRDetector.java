package unnamed;

import java.util.Hashtable;

import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.PerspectiveTransform;

/**
 * <p>
 * Encapsulates logic that can detect a QR Code in an image, even if the QR Code
 * is rotated or skewed, or partially obscured.</p>
 */
public final class QRDetector {

    private final BitMatrix image;
    private ResultPointCallback resultPointCallback;

    public QRDetector(BitMatrix image) {
        this.image = image;
    }

    /**
     * <p>
     * Detects a QR Code in an image, simply.</p>
     *
     * @param hints optional hints to detector
     * @return {@link DetectorResult} encapsulating results of detecting a QR
     * Code
     * @throws NotFoundException if no QR Code can be found
     */
    public final DetectorResult detect(Hashtable hints)
            throws FormatException, NotFoundException {

        // hints may be null; then no callback reports found points.
        this.resultPointCallback = (hints == null) ? null
                : (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);

        FinderPatternFinder finder = new FinderPatternFinder(image, this.resultPointCallback);
        FinderPatternInfo info = finder.find(hints);

        return processFinderPatternInfo(info);
    }

    private DetectorResult processFinderPatternInfo(FinderPatternInfo info) throws FormatException, NotFoundException {

        FinderPattern topLeft = info.getTopLeft();
        FinderPattern topRight = info.getTopRight();
        FinderPattern bottomLeft = info.getBottomLeft();

        // Averages the estimates along the top and left sides. Less than one pixel per module is
        // rejected.
        float moduleSize = (calculateModuleSize(topLeft, topRight) + calculateModuleSize(topLeft, bottomLeft)) / 2.0f;
        if (moduleSize < 1.0f) {
            throw NotFoundException.getInstance();
        }

        // Compute the dimension (number of modules on a side) of the full barcode
        // Rounding the moduleSize so floor will round correctly in the case of
        // e.g. 22.99999
        int tltrCentersDimension = (int) (ResultPoint.distance(topLeft, topRight) / moduleSize + 0.5f);
        int tlblCentersDimension = (int) (ResultPoint.distance(topLeft, bottomLeft) / moduleSize + 0.5f);
        // Finder centers lie 3.5 modules in from each edge, so center distances span dimension - 7
        // modules. Example: distances 147 and 149 px at module size 7 give 21 and 21, so the
        // dimension is 28, adjusted below to 29.
        int dimension = ((tltrCentersDimension + tlblCentersDimension)
                >> 1)
                + 7;

        // The dimension must be 1 modulo 4; adjust it or give up
        switch (dimension & 0x03) {
            case 0:
                dimension++;
                break;
            // case 1 does not need a change
            case 2:
                dimension--;
                break;
            // Remainder 3 is two steps from either valid size, so no guess is made.
            case 3:
                throw NotFoundException.getInstance();
        }

        SymbolVersion version = SymbolVersion.getProvisionalVersionForDimension(dimension);
        // Module count between the finder centers for this version's true dimension.
        int modulesBetweenFPCenters = version.getDimensionForVersion() - 7;

        ResultPoint alignmentPattern = null;
        // Anything above version 1 has an alignment pattern
        if (version.getAlignmentPatternCenters().length > 0) {

            /*
             * Guess where a "bottom right" finder pattern would have been
             */
            float bottomRightX = topRight.getX() - topLeft.getX() + bottomLeft.getX();
            // Parallelogram estimate: topRight - topLeft + bottomLeft.
            float bottomRightY = topRight.getY() - topLeft.getY() + bottomLeft.getY();

            /*
             * Estimate that alignment pattern is closer by 3 modules from "bottom right" to known top left location
             */
            float correctionToTopLeft = 1.0f - 3.0f / (float) modulesBetweenFPCenters;

            int estAlignmentX = (int) (topLeft.getX() + correctionToTopLeft * (bottomRightX - topLeft.getX()));
            int estAlignmentY = (int) (topLeft.getY() + correctionToTopLeft * (bottomRightY - topLeft.getY()));

            // Kind of arbitrary -- expand search radius before giving up
            for (int i = 4; i <= 16; i <<= 1) {
                try {
                    // Search half-widths are 4, 8 and 16 modules. The first hit stops the loop; if
                    // all three fail, alignmentPattern stays null and the three finder points
                    // alone are used.
                    alignmentPattern = findAlignmentInRegion(moduleSize,
                            estAlignmentX,
                            estAlignmentY,
                            (float) i);
                    break;
                } catch (NotFoundException re) {
                    // try next round
                }
            }
            // If we didn't find alignment pattern... well try anyway without it
        }

        PerspectiveTransform transform =
                createTransform(topLeft, topRight, bottomLeft, alignmentPattern, dimension);

        BitMatrix bits = sampleGrid(image, dimension, transform);

        ResultPoint[] points;
        // Points are always ordered bottomLeft, topLeft, topRight, then the alignment pattern when
        // found.
        if (alignmentPattern == null) {
            points = new ResultPoint[]{bottomLeft, topLeft, topRight};
        } else {
            points = new ResultPoint[]{bottomLeft, topLeft, topRight, alignmentPattern};
        }
        return new DetectorResult(bits, points);
    }

    private PerspectiveTransform createTransform(ResultPoint topLeft,
            ResultPoint topRight,
            ResultPoint bottomLeft,
            ResultPoint alignmentPattern,
            int dimension) {
        // Despite the name this is dimension - 3.5, the module coordinate of the far finder
        // centers, e.g. 25.5 for dimension 29.
        float dimMinusThree = (float) dimension - 3.5f;
        float bottomRightX;
        float bottomRightY;
        float sourceBottomRightX;
        float sourceBottomRightY;
        if (alignmentPattern != null) {
            bottomRightX = alignmentPattern.getX();
            bottomRightY = alignmentPattern.getY();
            // The alignment center lies 3 modules further in, e.g. 22.5 for dimension 29.
            sourceBottomRightX = sourceBottomRightY = dimMinusThree - 3.0f;
        } else {
            // Don't have an alignment pattern, just make up the bottom-right point
            bottomRightX = (topRight.getX() - topLeft.getX()) + bottomLeft.getX();
            bottomRightY = (topRight.getY() - topLeft.getY()) + bottomLeft.getY();
            sourceBottomRightX = sourceBottomRightY = dimMinusThree;
        }

        // Maps module-space corners in the order top-left, top-right, bottom-right, bottom-left
        // onto the matching image points.
        PerspectiveTransform transform =
                PerspectiveTransform.quadrilateralToQuadrilateral(3.5f,
                3.5f,
                dimMinusThree,
                3.5f,
                sourceBottomRightX,
                sourceBottomRightY,
                3.5f,
                dimMinusThree,
                topLeft.getX(),
                topLeft.getY(),
                topRight.getX(),
                topRight.getY(),
                bottomRightX,
                bottomRightY,
                bottomLeft.getX(),
                bottomLeft.getY());

        return transform;
    }

    private BitMatrix sampleGrid(BitMatrix image,
            int dimension,
            PerspectiveTransform transform) throws FormatException, NotFoundException {

        GridSampler sampler = GridSampler.getInstance();
        return sampler.sampleGrid(image, dimension, transform);
    }

    /*
     * Computes an average estimated module size based on estimated derived from the positions
     * of the three finder patterns.
     */
    private float calculateModuleSize(ResultPoint topLeft, ResultPoint topRight) {
        float moduleSizeEst1 = calculateModuleSizeOneWay((int) topLeft.getX(),
                (int) topLeft.getY(),
                (int) topRight.getX(),
                (int) topRight.getY());
        float moduleSizeEst2 = calculateModuleSizeOneWay((int) topRight.getX(),
                (int) topRight.getY(),
                (int) topLeft.getX(),
                (int) topLeft.getY());
        // If one direction gives no estimate, the other is used alone; either spans 7 modules.
        if (Float.isNaN(moduleSizeEst1)) {
            return moduleSizeEst2 / 7.0f;
        }
        if (Float.isNaN(moduleSizeEst2)) {
            return moduleSizeEst1 / 7.0f;
        }
        // Take the average; each estimate spans 7 modules
        return (moduleSizeEst1 + moduleSizeEst2) / 14.0f;
    }

    /*
     * Measures the black/white/black run from the start point towards the
     * destination and from the start point away from it, and returns the sum
     * of both lengths less one, which spans about 7 modules.
     *
     * @param fromX the original scan x
     * @param fromY the original scan y
     * @param toX the destination x
     * @param toY the destination y
     * @return the combined length of both runs
     */
    private float calculateModuleSizeOneWay(int fromX, int fromY, int toX, int toY) {

        float moduleSizeEst1 = sizeOfBlackWhiteBlackRun(fromX, fromY, toX, toY);
        // Mirror of the target through the start point, clipped to the image. Clipping scales both
        // axes by the same fraction so the direction is kept.
        int scanX = fromX - (toX - fromX);
        float xdiff = 1.0f;
        if (scanX < 0) {
            // Example: fromX 10 and scanX -30 give xdiff 10/40 = 0.25, and scanX becomes 0.
            xdiff = (float) fromX / (float) (fromX - scanX);
            scanX = 0;
        } else if (scanX >= image.width) {
            xdiff = (float) (image.width - 1 - fromX) / (float) (scanX - fromX);
            scanX = image.width - 1;
        }

        int scanY = (int) (fromY - (toY - fromY) * xdiff);
        float ydiff = 1.0f;
        if (scanY < 0) {
            ydiff = (float) fromY / (float) (fromY - scanY);
            scanY = 0;
        } else if (scanY >= image.height) {
            ydiff = (float) (image.height - 1 - fromY) / (float) (scanY - fromY);
            scanY = image.height - 1;
        }

        // Re-scales X when Y was clipped, keeping the point on the same line.
        scanX = (int) (fromX + (scanX - fromX) * ydiff);

        float moduleSizeEst2 = sizeOfBlackWhiteBlackRun(fromX, fromY, scanX, scanY);
        // The start pixel is counted in both runs
        return (moduleSizeEst1 + moduleSizeEst2) - 1.0f;
    }

    /**
     * <p>
     * This method traces a line from a point in the image, in the direction
     * towards another point. It begins in a black region, and keeps going until
     * it finds white, then black, then white again. It reports the distance
     * from the start to this point. </p>
     *
     * <p>
     * This is used when figuring out how wide a finder pattern is, when the
     * finder pattern may be skewed or rotated.
     * </p>
     */
    private float sizeOfBlackWhiteBlackRun(int fromX, int fromY, int toX, int toY) {
        // Mild variant of Bresenham's algorithm
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        // Swapping axes makes the loop always step along the longer axis; realX and realY swap
        // back for pixel access.
        if (steep) {
            int temp = fromX;
            fromX = fromY;
            fromY = temp;
            temp = toX;
            toX = toY;
            toY = temp;
        }

        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        // Starting at -dx/2 makes y step at halfway points, as in Bresenham.
        int error = -dx >> 1;
        int ystep = fromY < toY ? 1 : -1;
        int xstep = fromX < toX ? 1 : -1;
        // State counts color changes: 0 black seeking white, 1 white seeking black, 2 black
        // seeking white. 3 means the second white was reached.
        int state = 0; // In black pixels, looking for white, first or second time
        for (int x = fromX, y = fromY; x != toX; x += xstep) {

            int realX = steep ? y : x;
            int realY = steep ? x : y;

            // Does current pixel mean we have moved white to black or vice versus?
            if (state == 1) { // In white pixels, looking for black
                if (image.get(realX, realY)) {
                    state++;
                }
            } else {
                if (!image.get(realX, realY)) {
                    state++;
                }
            }

            if (state == 3) { // Found black, white, black, and stumbled back onto white; done
                int diffX = x - fromX;
                int diffY = y - fromY;
                return (float) Math.sqrt(diffX * diffX + diffY * diffY);
            }
            error += dy;
            if (error > 0) {
                // Stops once y has reached its end value.
                if (y == toY) {
                    break;
                }
                y += ystep;
                error -= dx;
            }
        }
        // No complete run found before the end point; use the full distance
        int diffX = toX - fromX;
        int diffY = toY - fromY;
        return (float) Math.sqrt(diffX * diffX + diffY * diffY);
    }

    /*
     * Searches for an alignment pattern in a square region around the
     * estimated position whose half size is allowanceFactor modules.
     */
    private ResultPoint findAlignmentInRegion(float overallEstModuleSize,
            int estAlignmentX,
            int estAlignmentY,
            float allowanceFactor) throws NotFoundException {
        // Half-width in pixels, e.g. factor 4 with module size 7.5 gives 30.
        int allowance = (int) (allowanceFactor * overallEstModuleSize);
        int alignmentAreaLeftX = Math.max(0, estAlignmentX - allowance);
        int alignmentAreaRightX = Math.min(image.width - 1, estAlignmentX + allowance);
        // Only the clipped width is checked: a region under 3 modules wide near the image edge is
        // rejected without searching.
        if (alignmentAreaRightX - alignmentAreaLeftX < overallEstModuleSize * 3.0f) {
            throw NotFoundException.getInstance();
        }

        int alignmentAreaTopY = Math.max(0, estAlignmentY - allowance);
        int alignmentAreaBottomY = Math.min(image.height - 1, estAlignmentY + allowance);

        AlignmentPatternFinder alignmentFinder = new AlignmentPatternFinder(image,
                alignmentAreaLeftX,
                alignmentAreaTopY,
                alignmentAreaRightX - alignmentAreaLeftX,
                alignmentAreaBottomY - alignmentAreaTopY,
                overallEstModuleSize,
                resultPointCallback);
        return alignmentFinder.find();
    }
}
