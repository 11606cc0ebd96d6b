package unnamed;

import com.google.zxing.ResultPoint;

/**
 * The center of one of the three square finder patterns of a QR code, with the module size
 * measured there and the number of scan lines that found it.
 */
public final class FinderPattern extends ResultPoint {

    private final float moduleSize;
    private final int count;

    FinderPattern(float x, float y, float moduleSize) {
        this(x, y, moduleSize, 1);
    }

    private FinderPattern(float x, float y, float moduleSize, int count) {
        super(x, y);
        this.moduleSize = moduleSize;
        this.count = count;
    }

    float getEstimatedModuleSize() {
        return moduleSize;
    }

    int getCount() {
        return count;
    }

    /**
     * True when (x, y) lies within this pattern's center stone and the module sizes differ by
     * less than half.
     */
    boolean isSame(float x, float y, float size) {
        // The center stone is 3 modules wide, so a point within 1.5 modules of its center on both
        // axes lies inside it.
        float limit = 1.5f * moduleSize;
        if (Math.abs(x - getX()) > limit || Math.abs(y - getY()) > limit) {
            return false;
        }
        float ratio = size / moduleSize;
        return ratio > 0.5f && ratio < 2.0f;
    }

    /**
     * Adds one more sighting: the result is the average of all sightings so far.
     */
    FinderPattern merge(float x, float y, float size) {
        // Weighted by count so every sighting counts equally: seen 3 times at x = 10, then once at
        // x = 14, gives (30 + 14) / 4 = 11.
        int n = count + 1;
        return new FinderPattern((getX() * count + x) / n, (getY() * count + y) / n,
                (moduleSize * count + size) / n, n);
    }
}
