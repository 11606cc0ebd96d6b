package unnamed;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;

/**
 * Finds a QR alignment pattern in a region of the image: a black module inside a one-module
 * white ring inside a one-module black ring (5 x 5 modules).
 * <p>
 * Rows of the region are scanned from its middle outwards for white, black, white runs one
 * module wide each. A hit is checked down its column and across again through the corrected
 * center, then every one of eight rays from the center must cross white and then black within
 * three modules. A pattern found on two rows is taken at once; otherwise the one nearest the
 * middle of the region.
 */
public final class AlignmentPatternFinder {

    /**
     * Four axis and four diagonal directions, so the ring check does not depend on rotation.
     */
    private static final int[][] RAYS = {
        {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}, {0, -1}, {1, -1}
    };

    private final BitMatrix image;
    private final int startX;
    private final int startY;
    private final int width;
    private final int height;
    private final float moduleSize;
    private final ResultPointCallback resultPointCallback;

    public AlignmentPatternFinder(BitMatrix image, int startX, int startY, int width, int height,
            float moduleSize, ResultPointCallback resultPointCallback) {
        this.image = image;
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
        this.moduleSize = moduleSize;
        this.resultPointCallback = resultPointCallback;
    }

    /**
     * @throws NotFoundException if no alignment pattern is in the region
     */
    public ResultPoint find() throws NotFoundException {
        FinderPattern first = null;
        int middleY = startY + (height >> 1);
        int endX = startX + width;
        for (int i = 0; i <= height; i++) {
            // middle row, then one below, one above, two below...
            int half = (i + 1) >> 1;
            int y = middleY + ((i & 1) == 0 ? -half : half);
            // Rows outside the region or the image are skipped. The height + 1 passes reach both
            // edges of the region.
            if (y < startY || y > startY + height || y >= image.height) {
                continue;
            }
            // runs: white, black, white; centers are tested when the second white run ends
            int x = startX;
            int w1 = 0;
            int b = 0;
            while (x < endX) {
                boolean black = image.get(x, y);
                int runStart = x;
                while (x < endX && image.get(x, y) == black) {
                    x++;
                }
                int run = x - runStart;
                if (black) {
                    b = run;
                    // The black run is only recorded; a triple is tested when the white run after
                    // it ends.
                    continue;
                }
                if (w1 > 0 && b > 0 && isModule(w1) && isModule(b) && isModule(run)) {
                    // runStart is the first pixel of the second white run. For example, black run
                    // 10..12 (b = 3) and white from 13 give a center of 11.5.
                    FinderPattern found = confirm(runStart - b / 2.0f, y);
                    if (found != null) {
                        // A second hit near the first confirms it, and the merged center is
                        // returned at once.
                        if (first != null && first.isSame(found.getX(), found.getY(), moduleSize)) {
                            return first.merge(found.getX(), found.getY(), moduleSize);
                        }
                        // Later hits that do not match the first are dropped; only the first is
                        // kept and reported.
                        if (first == null) {
                            first = found;
                            if (resultPointCallback != null) {
                                resultPointCallback.foundPossibleResultPoint(found);
                            }
                        }
                    }
                }
                // The closing white run opens the next white, black, white triple.
                w1 = run;
                b = 0;
            }
        }
        if (first != null) {
            return first;
        }
        throw NotFoundException.getInstance();
    }

    private boolean isModule(float run) {
        // Module size 4 accepts runs from 1.6 to 6.4 pixels. Small modules still allow one pixel
        // either way.
        return Math.abs(run - moduleSize) <= Math.max(1.0f, 0.6f * moduleSize);
    }

    /**
     * Checks a row hit down the column and across the row; returns its center or null.
     */
    private FinderPattern confirm(float centerX, int y) {
        int cx = (int) centerX;
        // The column check comes first; its corrected row is then used for the row check.
        float dy = centerOffset(cx, y, 0, 1);
        if (Float.isNaN(dy)) {
            return null;
        }
        float cy = y + dy;
        float dx = centerOffset(cx, (int) cy, 1, 0);
        if (Float.isNaN(dx)) {
            return null;
        }
        float cx2 = cx + dx;
        if (!hasRing((int) cx2, (int) cy)) {
            return null;
        }
        return new FinderPattern(cx2, cy, moduleSize);
    }

    /**
     * Offset from (x, y) to the middle of the black run through it along (dx, dy), when that run
     * and the white runs on both sides are one module wide and black follows them; else NaN.
     */
    private float centerOffset(int x, int y, int dx, int dy) {
        // Each scan stops at about two modules, so a long run cannot take a finder pattern's wide
        // black band for a module.
        int limit = (int) (2 * moduleSize) + 2;
        if (!image.get(x, y)) {
            return Float.NaN;
        }
        int back = FinderPatternFinder.runLength(image, x, y, -dx, -dy, true, limit);
        int backWhite = FinderPatternFinder.runLength(image, x - back * dx, y - back * dy, -dx, -dy, false, limit);
        int ahead = FinderPatternFinder.runLength(image, x + dx, y + dy, dx, dy, true, limit);
        int aheadWhite = FinderPatternFinder.runLength(image, x + (ahead + 1) * dx, y + (ahead + 1) * dy, dx, dy, false, limit);
        // back counts (x, y) itself and ahead starts past it, so the black run is back + ahead
        // long. For example, back 2 and ahead 1 give the run x-1..x+1 and an offset of (1 - 2 + 2)
        // / 2 = 0.5.
        if (!isModule(back + ahead) || !isModule(backWhite) || !isModule(aheadWhite)) {
            return Float.NaN;
        }
        // Beyond each white run the outer black ring must follow, inside the image.
        int bx = x - (back + backWhite) * dx;
        int by = y - (back + backWhite) * dy;
        int fx = x + (ahead + 1 + aheadWhite) * dx;
        int fy = y + (ahead + 1 + aheadWhite) * dy;
        if (!FinderPatternFinder.inside(image, bx, by) || !FinderPatternFinder.inside(image, fx, fy) || !image.get(bx, by) || !image.get(fx, fy)) {
            return Float.NaN;
        }
        // pixel i covers [i, i + 1)
        return (ahead - back + 2) / 2.0f;
    }

    /**
     * True when each of eight rays from the center leaves the black center, crosses white and
     * reaches black within three modules, whatever the code's rotation.
     */
    private boolean hasRing(int x, int y) {
        // Module size 4 gives a reach of 13 pixels, and 10 on the diagonals, since a diagonal step
        // covers about 1.41 pixels.
        int reach = (int) (3 * moduleSize) + 1;
        for (int r = 0; r < RAYS.length; r++) {
            int dx = RAYS[r][0];
            int dy = RAYS[r][1];
            int steps = (dx != 0 && dy != 0) ? (int) (reach / 1.41f) + 1 : reach;
            int center = FinderPatternFinder.runLength(image, x, y, dx, dy, true, steps);
            // 0 means the center pixel itself is not black.
            if (center == 0) {
                return false;
            }
            int white = FinderPatternFinder.runLength(image, x + center * dx, y + center * dy, dx, dy, false, steps);
            int at = center + white;
            // The black ring must start before the ray's limit and inside the image.
            if (white == 0 || at >= steps || !FinderPatternFinder.inside(image, x + at * dx, y + at * dy)) {
                return false;
            }
        }
        return true;
    }
}
