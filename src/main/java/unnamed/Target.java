package unnamed;

import com.google.zxing.ResultPoint;

/**
 * An RSS finder pattern found in a row: its value, its element bounds in the scanned row and its
 * two ends in the image.
 */
final class Target {

    private final int value;
    private final int[] startEnd;
    private final ResultPoint[] points;

    /**
     * start and end are pixel columns in the row; both points lie on rowNumber, so the pattern's
     * ends form a horizontal segment.
     */
    Target(int value, int[] startEnd, int start, int end, int rowNumber) {
        this.value = value;
        // The array is kept as passed, not copied, so later changes to it show through
        // getStartEnd.
        this.startEnd = startEnd;
        this.points = new ResultPoint[] {
            new ResultPoint((float) start, (float) rowNumber),
            new ResultPoint((float) end, (float) rowNumber)
        };
    }

    int getValue() {
        return value;
    }

    int[] getStartEnd() {
        return startEnd;
    }

    ResultPoint[] getPoints() {
        return points;
    }
}
