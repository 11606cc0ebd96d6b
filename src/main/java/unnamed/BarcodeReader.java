package unnamed;

import java.util.Hashtable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public abstract class BarcodeReader extends OneDReader {

    /**
     * Start/end guard pattern.
     */
    private static int[] startGuard = {1, 1, 1};

    /**
     * Center guard pattern.
     */
    static final int[] centerGuard = {1, 1, 1, 1, 1};

    /**
     * Each digit is four run widths of seven modules in total, alternating space and bar.
     */
    static final int[][] digitPatterns = {
        {3, 2, 1, 1},  // 0
        {2, 2, 2, 1},  // 1
        {2, 1, 2, 2},  // 2
        {1, 4, 1, 1},  // 3
        {1, 1, 3, 2},  // 4
        {1, 2, 3, 1},  // 5
        {1, 1, 1, 4},  // 6
        {1, 3, 1, 2},  // 7
        {1, 2, 1, 3},  // 8
        {3, 1, 1, 2}   // 9
    };

    /**
     * The digit patterns followed by the same patterns reversed.
     */
    static final int[][] allPatterns = new int[20][];

    static {
        // Entries 0-9 are the patterns as written and 10-19 the same patterns reversed, so index
        // minus 10 gives the digit for a reversed match.
        for (int i = 0; i < 10; i++) {
            allPatterns[i] = digitPatterns[i];
        }
        for (int i = 10; i < 20; i++) {
            int[] next = digitPatterns[i - 10];
            int[] reversed = new int[next.length];
            for (int j = 0; j < next.length; j++) {
                reversed[j] = next[next.length - j - 1];
            }
            allPatterns[i] = reversed;
        }
    }


    /**
     * This buffer is reused by every decode, so one reader instance must not decode on two threads
     * at once.
     */
    private final StringBuffer resultBuffer = new StringBuffer(20);

    protected BarcodeReader() {}

    /**
     * @return the barcode format decoded by this reader.
     */
    abstract BarcodeFormat getFormat();

    /**
     * Called when the start and end patterns have been identified, but the middle / payload
     * has not been decoded yet.
     *
     * @param row
     * @param startRange
     * @param resultString
     * @return the end of the part of the row where middle was found
     * @throws NotFoundException if digit cannot be decoded
     */
    protected abstract int decodeMiddle(BitArray row, int[] startRange, StringBuffer resultString)
            throws NotFoundException;

    /**
     * <p>Locates the start pattern inside <code>row</code>, searching from the left to the right.</p>
     * <p/>
     * @param row row of black/white values to search
     * @return Start/end horizontal offset of guard pattern, as an array of two
     * ints.
     * @throws NotFoundException if pattern is not found
     */
    static int[] findStartPattern(BitArray row) throws NotFoundException {
        int end = 0;
        boolean found = false;
        int[] startRange = null;
        // Keeps searching right from the previous guard's end; when no guard is left,
        // findGuardPattern throws NotFoundException and ends the loop.
        while (!found) {
            startRange = findGuardPattern(row, end, false, BarcodeReader.startGuard);
            int start = startRange[0];
            end = startRange[1];

            // Require a quiet zone at least as wide as the guard pattern before it
            int quietStart = start - (end - start);
            if (quietStart >= 0) {
                found = row.isRange(quietStart, start, false);
            }
        }
        return startRange;
    }

    /**
     * Locates the start pattern in the row and decodes the barcode following it.
     *
     * @throws ChecksumException          if a digit is invalid
     * @throws FormatException            if a digit is invalid or the checksum fails
     * @throws NotFoundException          if code cannot be found
     */
    public MediaPart decodeRow(int rowNumber, BitArray row, Hashtable hints)
            throws ChecksumException, FormatException, NotFoundException {
        return decodeRow(rowNumber, row, findStartPattern(row), hints);
    }

    /**
     * Like {@link #decodeRow(int, BitArray, Hashtable)}, but
     * allows caller to inform method about where the start and end pattern for the barcode.
     *
     * @param rowNumber row index into the image
     * @param row encoding of the row of the barcode bits contained in the image
     * @param startRange index into row of the start and end patterns
     * @param hints optional hints that influence how the image is decoded
     * @return {@link MediaPart} encapsulating the results of decoding a barcode in an image
     * @throws FormatException if the barcode cannot be read due to format violation
     * @throws NotFoundException if the barcode cannot be found
     * @throws ChecksumException if checksums do not match
     */
    public MediaPart decodeRow(int rowNumber, BitArray row, int[] startRange, Hashtable hints)
            throws ChecksumException, FormatException, NotFoundException {

        ResultPointCallback resultPointCallback = hints == null ? null :
            (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
        if (resultPointCallback != null) {
            resultPointCallback.foundPossibleResultPoint(new ResultPoint((startRange[0] + startRange[1]) / 2.0f, rowNumber));
        }

        // Cleared before use because the buffer keeps the previous decode's text.
        StringBuffer resultString = resultBuffer;
        resultString.setLength(0);
        int endStart = decodeMiddle(row, startRange, resultString);
        if (resultPointCallback != null) {
            resultPointCallback.foundPossibleResultPoint(new ResultPoint(endStart, rowNumber));
        }

        int[] endRange = findGuard(row, endStart);
        if (resultPointCallback != null) {
            resultPointCallback.foundPossibleResultPoint(new ResultPoint((endRange[0] + endRange[1]) / 2.0f, rowNumber));
        }

        // Make sure there is a quiet zone at least as big as the end pattern after the barcode.
        int end = endRange[1];
        int quietEnd = end + (end - endRange[0]);
        // The end quiet zone must lie fully inside the row and be all white; otherwise the row
        // holds no barcode.
        if (quietEnd >= row.size || !row.isRange(end, quietEnd, false)) {
            throw NotFoundException.getInstance();
        }

        String resultValue = resultString.toString();
        if (!checkChecksum(resultValue)) {
            throw FormatException.getInstance();
        }

        float left = (float)(startRange[1] + startRange[0]) / 2.0f;
        float right = (float)(endRange[1] + endRange[0]) / 2.0f;
        MediaPart result = new MediaPart(
            resultValue,
            null, // no natural byte representation for these barcodes
            new ResultPoint[]{
                new ResultPoint(left, (float) rowNumber),
                new ResultPoint(right, (float) rowNumber)},
            getFormat());

        return result;
    }

    boolean checkChecksum(String s) throws ChecksumException, FormatException {
        int length = s.length();
        if (length == 0) {
            return false;
        }

        int sum = 0;
        // Starting at length - 2 and stepping back by 2 weights every other digit, counted from
        // the check digit, by 3. For "036000291452" the weighted digits sum to 12, times 3 is 36,
        // and the other digits add 22, giving 58 and a failed check.
        for (int i = length - 2; i >= 0; i -= 2) {
            int digit = (int) s.charAt(i) - (int) '0';
            if (digit < 0 || digit > 9) {
                // A non-digit here throws ChecksumException, but in the second loop it throws
                // FormatException.
                throw ChecksumException.getInstance();
            }
            sum += digit;
        }

        sum *= 3;
        for (int i = length - 1; i >= 0; i -= 2) {
            int digit = (int) s.charAt(i) - (int) '0';
            if (digit < 0 || digit > 9) {
                throw FormatException.getInstance();
            }
            sum += digit;
        }

        return sum % 10 == 0;
    }

    /**
     * Attempts to decode a single UPC/EAN-encoded digit.
     *
     * @param row row of black/white values to decode
     * @param counters the counts of runs of observed black/white/black/... values
     * @param rowOffset
     * @param patterns the set of patterns to use to decode -- sometimes different encodings
     * for the digits 0-9 are used, and this indicates the encodings for 0 to 9 that should
     * be used
     * @return index of the best matching pattern
     * @throws NotFoundException if digit cannot be decoded
     */
    static int decodeDigit(BitArray row, int[] counters, int rowOffset, int[][] patterns) throws NotFoundException {
        recordPattern(row, rowOffset, counters);
        // Variance is on a scale where lower is better; 107 is the widest match accepted, and 179
        // caps the variance of any single run.
        int bestVariance = 107; // worst variance we'll accept
        int bestMatch = -1;
        int max = patterns.length;
        for (int i = 0; i < max; i++) {
            int[] pattern = patterns[i];
            int variance = patternMatchVariance(counters, pattern, 179);
            if (variance < bestVariance) {
                bestVariance = variance;
                bestMatch = i;
            }
        }
        // When no pattern falls under the threshold this throws instead of returning a guess.
        if (bestMatch >= 0) {
            return bestMatch;
        } else {
            throw NotFoundException.getInstance();
        }
    }

    int[] findGuard(BitArray row, int rowOffset) throws NotFoundException {
        return findGuardPattern(row, rowOffset, false, startGuard);
    }

    static int[] findGuardPattern(BitArray row, int rowOffset, boolean whiteFirst, int[] pattern)
            throws NotFoundException {
        int patternLength = pattern.length;
        int[] counters = new int[patternLength];
        int width = row.size;
        boolean isWhite = false;
        // Skips ahead to the first pixel of the required colour; false means the pattern must
        // start on a bar.
        while (rowOffset < width) {
            isWhite = !row.get(rowOffset);
            if (whiteFirst == isWhite) {
                break;
            }
            rowOffset++;
        }

        int counterPosition = 0;
        int patternStart = rowOffset;
        for (int x = rowOffset; x < width; x++) {
            boolean pixel = row.get(x);
            if (pixel ^ isWhite) {
                counters[counterPosition]++;
            } else {
                if (counterPosition == patternLength - 1) {
                    if (patternMatchVariance(counters, pattern, 179) < 107) {
                        return new int[]{patternStart, x};
                    }
                    // When the current window does not match, the first bar and space drop off and
                    // the window slides two runs right, so every start position is tried.
                    patternStart += counters[0] + counters[1];
                    for (int y = 2; y < patternLength; y++) {
                        counters[y - 2] = counters[y];
                    }
                    counters[patternLength - 2] = 0;
                    counters[patternLength - 1] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
        }
        // Reached when the row ends without a match, including when rowOffset is already at or
        // past the row width.
        throw NotFoundException.getInstance();
    }

}
