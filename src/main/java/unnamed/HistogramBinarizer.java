package unnamed;

import com.google.zxing.LuminanceSource;
import com.google.zxing.common.BitMatrix;

/**
 * Binarizer which picks a single black point from a histogram of the
 * luminance values.
 * <p/>
 * Rows are sharpened with a small box filter before the threshold is applied.
 *
 */
public class HistogramBinarizer extends Binarizer {

    /**
     * This method is used to find the threshold value in a set of luminance
     * values which attempts to split the values into two sets as to minimize
     * the overlap. To calculate the threshold we construct a histogram from the
     * bytes and determine the two largest maxima and assumes these to be peaks
     * in the greyscale index of black and white.
     */
    private static int estimateBlackPoint(int[] luminances) throws DecodeException {
        // Assumes luminances array to be a 32 value histogram of 256 greyscale values.
        int numBuckets = luminances.length;

        // The largest bucket count, used to score how empty a valley bucket is.
        int maxDensity = 0;

        // Find the two largest maxima.
        int firstPeakPosition = 0;
        int firstPeakSize = 0;
        for (int x = 0; x < numBuckets; x++) {
            if (luminances[x] > firstPeakSize) {
                firstPeakPosition = x;
                firstPeakSize = luminances[x];
            }
            if (luminances[x] > maxDensity) {
                maxDensity = luminances[x];
            }
        }
        // Second peak is the highest peak measured by distance away from the first peak.
        int secondPeakPosition = 0;
        int secondPeakSize = 0;
        for (int x = 0; x < numBuckets; x++) {
            int distanceToFirstPeak = (x - firstPeakPosition);
            // Weighting by squared distance favours a second peak far from the first over a tall
            // neighbour.
            int score = luminances[x] * distanceToFirstPeak * distanceToFirstPeak;
            if (score > secondPeakSize) {
                secondPeakPosition = x;
                secondPeakSize = score;
            }
        }

        // Make firstPeak the first one if they are not in the right order.
        if (firstPeakPosition > secondPeakPosition) {
            int temp = firstPeakPosition;
            firstPeakPosition = secondPeakPosition;
            secondPeakPosition = temp;
        }

        // Expensive. Iterate between peaks and find the point where the product
        // of the differences of each side with the peaks is the largest.
        int bestValley = secondPeakPosition - 1;
        int bestValleyScore = -1;
        for (int x = secondPeakPosition - 1; x > firstPeakPosition; x--) {
            int fromFirst = x - firstPeakPosition;
            // Scores nearness to neither peak and a low count; counts are per row, so int products
            // stay small.
            int score = fromFirst * fromFirst * (secondPeakPosition - x) * (maxDensity - luminances[x]);
            if (score > bestValleyScore) {
                bestValley = x;
                bestValleyScore = score;
            }
        }
        // Peaks within numBuckets/16 buckets, 2 of 32, are treated as one tone and rejected.
        if (secondPeakPosition - firstPeakPosition <= numBuckets / 16) {
            throw NotFoundException.getInstance();
        }

        // Converts the 32-bucket index back to the 0..255 scale, e.g. bucket 12 gives 96.
        return bestValley << 3;
    }

    private byte[] luminances = null;

    private int[] buckets = null;

    public HistogramBinarizer(LuminanceSource source) {
        super(source);
    }

    /**
     * Converts one row of luminance data to 1 bit data. May actually do the
     * conversion, or return cached data. Callers should assume this method is
     * expensive and call it as seldom as possible. This method is intended for
     * decoding 1D barcodes and may choose to apply sharpening.
     *
     * @param y    The row to fetch, which must be in [0, bitmap height)
     * @param row  An optional preallocated array. If null or too small, it will be
     *             ignored. Always use the returned object, and ignore the .length of
     *             the array.
     * @return The array of bits for this row (true means black).
     * @throws DecodeException if there are main difficulties in decoding the data/image.
     */
    public final BitArray getBlackRow(int y, BitArray row) throws DecodeException {
        LuminanceSource source = getLuminanceSource();
        int width = source.getWidth();
        // A smaller passed row is replaced, so callers must use the returned array.
        if (row == null || row.size < width) {
            row = new BitArray(width);
        } else {
            // Reuse the given row after clearing all of its bits.
            int[] rowBits = row.bits;
            for (int i = 0; i < rowBits.length; i++) {
                rowBits[i] = 0;
            }
        }

        initArrays(width);
        byte[] localLuminances = source.getRow(y, luminances);
        int[] localBuckets = buckets;
        for (int x = 0; x < width; x++) {
            int pixel = localLuminances[x] & 0xff;
            // Each bucket spans 8 luminance values, e.g. pixel 200 goes to bucket 25.
            localBuckets[pixel >> 3]++;
        }
        int blackPoint = estimateBlackPoint(localBuckets);

        int left = localLuminances[0] & 0xff;
        int center = localLuminances[1] & 0xff;
        // The first and last pixels lack both neighbours and are always left white.
        for (int x = 1; x < width - 1; x++) {
            int right = localLuminances[x + 1] & 0xff;
            // A simple -1 4 -1 box filter with a weight of 2.
            int luminance = ((center << 2) - left - right) >> 1;
            if (luminance < blackPoint) {
                // mark pixel x as black
                row.bits[x >> 5] |= 1 << (x & 0x1f);
            }
            left = center;
            center = right;
        }
        return row;
    }
        
    /**
     * Converts a 2D array of luminance data to 1 bit. As above, assume this
     * method is expensive and do not call it repeatedly. This method is
     * intended for decoding 2D barcodes and may or may not apply sharpening.
     * Therefore, a row from this matrix may not be identical to one fetched
     * using getBlackRow(), so don't mix and match between them.
     *
     * @return The 2D array of bits for the image (true means black).
     * @throws DecodeException if there are main difficulties in decoding the data/image.
     */
    public BitMatrix getBlackMatrix() throws DecodeException {
        LuminanceSource source = getLuminanceSource();
        int width = source.getWidth();
        int height = source.getHeight();
        BitMatrix matrix = new BitMatrix(width, height);

        // Quickly calculates the histogram by sampling four rows from the image.
        initArrays(width);
        int[] localBuckets = buckets;
        byte[] localLuminances;
        // Samples rows at 1/5 to 4/5 of the height over the middle three fifths of the width.
        for (int y = 1; y < 5; y++) {
            localLuminances = source.getRow(height * y / 5, luminances);
            for (int x = width / 5; x < width * 4 / 5; x++) {
                int pixel = localLuminances[x] & 0xff;
                localBuckets[pixel >> 3]++;
            }
        }
        int blackPoint = estimateBlackPoint(localBuckets);

        localLuminances = source.getMatrix();
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                int pixel = localLuminances[offset + x] & 0xff;
                if (pixel < blackPoint) {
                    matrix.set(x, y);
                }
            }
        }

        return matrix;
    }

    /**
     * The luminance buffer only grows; buckets are cleared each call since both binarize paths
     * count into them.
     */
    private void initArrays(int luminanceSize) {
        if (luminances == null || luminances.length < luminanceSize) {
            luminances = new byte[luminanceSize];
        }
        if (buckets == null) {
            buckets = new int[32];
        } else {
            for (int x = 0; x < 32; x++) {
                buckets[x] = 0;
            }
        }
    }

}
