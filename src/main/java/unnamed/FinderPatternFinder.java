package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;

/**
 * Finds the three finder patterns of a QR code: squares whose cross-section along any line
 * through the center reads black, white, black, white, black in widths 1:1:3:1:1.
 * <p>
 * Rows are scanned for that sequence. Each hit is checked again down the column, across the row
 * through the corrected center and along the diagonal, which rejects stray runs in the data
 * area. Hits at the same place are merged; then the three patterns that best form a right angle
 * with equal legs and equal module sizes are taken.
 */
public final class FinderPatternFinder {

    /** Fewest modules between two finder centers (version 1: 21 - 7). */
    private static final int MIN_CENTER_MODULES = 14;
    /** Candidates kept for choosing the three; the most often seen win. */
    private static final int MAX_POOL = 12;

    private final BitMatrix image;
    private final ResultPointCallback resultPointCallback;
    private final Vector candidates = new Vector();

    public FinderPatternFinder(BitMatrix image, ResultPointCallback resultPointCallback) {
        this.image = image;
        this.resultPointCallback = resultPointCallback;
    }

    /**
     * @param hints TRY_HARDER scans every row instead of every second one; may be null
     * @throws NotFoundException if three fitting patterns are not found
     */
    public FinderPatternInfo find(Hashtable hints) throws NotFoundException {
        boolean tryHarder = hints != null && hints.containsKey(DecodeHintType.TRY_HARDER);
        // Step 2 scans rows 1, 3, 5 and so on, halving the work but missing patterns thinner than
        // two rows.
        int step = tryHarder ? 1 : 2;
        int[] runs = new int[5];
        for (int y = step >> 1; y < image.height; y += step) {
            // The window is shared between rows, but scanRow only tests once five runs of the
            // current row are in it.
            scanRow(y, runs);
        }
        return new FinderPatternInfo(selectBestPatterns());
    }

    /**
     * Walks one row keeping the widths of the last five runs; whenever they end on black they read
     * black, white, black, white, black and are tested.
     */
    private void scanRow(int y, int[] runs) {
        int width = image.width;
        int filled = 0;
        int x = 0;
        while (x < width) {
            boolean black = image.get(x, y);
            int start = x;
            // Always advances at least once, since pixel x has the colour being matched.
            while (x < width && image.get(x, y) == black) {
                x++;
            }
            // shift the window and append this run
            for (int i = 0; i < 4; i++) {
                runs[i] = runs[i + 1];
            }
            runs[4] = x - start;
            if (filled < 5) {
                filled++;
            }
            // Runs alternate in colour, so five runs ending on black read black, white, black,
            // white, black.
            if (black && filled == 5 && hasFinderRatio(runs)) {
                // x is the end of the last run. For example, runs 2, 2, 6, 2, 2 ending at x = 40
                // give 40 - 2 - 2 - 3 = 33, the middle of the center run [30, 36).
                float centerX = x - runs[4] - runs[3] - runs[2] / 2.0f;
                confirm(centerX, y, runs[0] + runs[1] + runs[2] + runs[3] + runs[4]);
            }
        }
    }

    /**
     * True when the five widths are near 1:1:3:1:1 of their total.
     */
    static boolean hasFinderRatio(int[] runs) {
        int total = 0;
        for (int i = 0; i < 5; i++) {
            // A zero width means a colour is missing from the sequence.
            if (runs[i] == 0) {
                return false;
            }
            total += runs[i];
        }
        if (total < 7) {
            return false;
        }
        // For a total of 14: unit 2 and slack 1.2, so the outer runs may be 1 to 3 and the center
        // 3 to 9, as it is three modules.
        float unit = total / 7.0f;
        float slack = unit * 0.6f;
        return Math.abs(runs[0] - unit) <= slack
                && Math.abs(runs[1] - unit) <= slack
                && Math.abs(runs[2] - 3.0f * unit) <= 2.5f * slack
                && Math.abs(runs[3] - unit) <= slack
                && Math.abs(runs[4] - unit) <= slack;
    }

    /**
     * Checks a row hit down its column, across again and diagonally; a hit that passes all three
     * is recorded with its corrected center.
     */
    private void confirm(float centerX, int y, int rowTotal) {
        int cx = (int) centerX;
        // The row hit is only centered across; the column check finds the center down, and the row
        // is then read again through that corrected center.
        float[] vertical = crossCheck(cx, y, 0, 1, rowTotal);
        if (vertical == null || !similarSize(vertical[1], rowTotal)) {
            return;
        }
        float cy = y + vertical[0];
        float[] horizontal = crossCheck(cx, (int) cy, 1, 0, rowTotal);
        if (horizontal == null || !similarSize(horizontal[1], rowTotal)) {
            return;
        }
        float cx2 = cx + horizontal[0];
        // Either diagonal is enough; both are read from the refined center.
        float[] diagonal = crossCheck((int) cx2, (int) cy, 1, 1, rowTotal);
        float[] antiDiagonal = crossCheck((int) cx2, (int) cy, 1, -1, rowTotal);
        if (diagonal == null && antiDiagonal == null) {
            return;
        }
        // The line nearest the code's own axes crosses the fewest pixels: 7 modules.
        float width = Math.min(horizontal[1], vertical[1]);
        if (diagonal != null) {
            // A diagonal step spans about √2 pixels, so step counts are scaled to pixels before
            // comparing.
            width = Math.min(width, diagonal[1] * 1.4142f);
        }
        if (antiDiagonal != null) {
            width = Math.min(width, antiDiagonal[1] * 1.4142f);
        }
        // For example, a width of 21 pixels gives 3 pixels per module.
        float moduleSize = width / 7.0f;
        int n = candidates.size();
        for (int i = 0; i < n; i++) {
            FinderPattern known = (FinderPattern) candidates.elementAt(i);
            // The first close candidate takes the sighting, and its count grows by one.
            if (known.isSame(cx2, cy, moduleSize)) {
                candidates.setElementAt(known.merge(cx2, cy, moduleSize), i);
                return;
            }
        }
        FinderPattern found = new FinderPattern(cx2, cy, moduleSize);
        candidates.addElement(found);
        // Called for new candidates only, not for merges.
        if (resultPointCallback != null) {
            resultPointCallback.foundPossibleResultPoint(found);
        }
    }

    private static boolean similarSize(float a, float b) {
        // True only when the ratio lies strictly between 0.5 and 2.
        return a < 2.0f * b && b < 2.0f * a;
    }

    /**
     * Reads the five runs along the line through (x, y) in direction (dx, dy), starting inside
     * the center stone.
     *
     * @param limit longest run accepted, in steps
     * @return the offset in steps from (x, y) to the middle of the center run and the length of
     * all five runs, or null when the line does not read 1:1:3:1:1
     */
    private float[] crossCheck(int x, int y, int dx, int dy, int limit) {
        // The line must start on black, inside the center stone.
        if (!inside(image, x, y) || !image.get(x, y)) {
            return null;
        }
        // back includes (x, y), so the center run is back + ahead pixels and x - back is its first
        // pixel beyond.
        int back = runLength(image, x, y, -dx, -dy, true, limit);
        int bx = x - back * dx;
        int by = y - back * dy;
        int backWhite = runLength(image, bx, by, -dx, -dy, false, limit);
        bx -= backWhite * dx;
        by -= backWhite * dy;
        int backBlack = runLength(image, bx, by, -dx, -dy, true, limit);

        // Starts one step past (x, y) so that pixel is not counted twice.
        int ahead = runLength(image, x + dx, y + dy, dx, dy, true, limit);
        int fx = x + (ahead + 1) * dx;
        int fy = y + (ahead + 1) * dy;
        int aheadWhite = runLength(image, fx, fy, dx, dy, false, limit);
        fx += aheadWhite * dx;
        fy += aheadWhite * dy;
        int aheadBlack = runLength(image, fx, fy, dx, dy, true, limit);

        // Each run is capped at limit steps, so a long line of one colour cannot count as a single
        // run.
        int[] runs = new int[] { backBlack, backWhite, back + ahead, aheadWhite, aheadBlack };
        if (!hasFinderRatio(runs)) {
            return null;
        }
        int total = backBlack + backWhite + back + ahead + aheadWhite + aheadBlack;
        // pixel i covers [i, i + 1): the run covers [x - back + 1, x + ahead + 1)
        return new float[] { (ahead - back + 2) / 2.0f, total };
    }

    /**
     * Pixels of the given colour from (x, y) on, stepping (dx, dy); stops at the image edge or
     * at limit.
     */
    static int runLength(BitMatrix image, int x, int y, int dx, int dy, boolean black, int limit) {
        int n = 0;
        // Returns 0 when the start is outside the image or of the other colour.
        while (n < limit && inside(image, x, y) && image.get(x, y) == black) {
            x += dx;
            y += dy;
            n++;
        }
        return n;
    }

    static boolean inside(BitMatrix image, int x, int y) {
        return x >= 0 && y >= 0 && x < image.width && y < image.height;
    }

    /**
     * Takes the three candidates with the most alike module sizes that lie closest to the corners
     * of a right isosceles triangle, ordered bottom-left, top-left, top-right.
     */
    private FinderPattern[] selectBestPatterns() throws NotFoundException {
        Vector pool = new Vector();
        int n = candidates.size();
        // most often seen first
        for (int i = 0; i < n; i++) {
            FinderPattern p = (FinderPattern) candidates.elementAt(i);
            int at = 0;
            // The >= keeps earlier candidates ahead of later ones with the same count.
            while (at < pool.size() && ((FinderPattern) pool.elementAt(at)).getCount() >= p.getCount()) {
                at++;
            }
            pool.insertElementAt(p, at);
        }
        if (pool.size() > MAX_POOL) {
            // With at most 12 candidates, the triple loop scores at most 220 triples.
            pool.setSize(MAX_POOL);
        }
        n = pool.size();
        FinderPattern[] best = null;
        float bestScore = Float.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            FinderPattern a = (FinderPattern) pool.elementAt(i);
            for (int j = i + 1; j < n; j++) {
                FinderPattern b = (FinderPattern) pool.elementAt(j);
                for (int k = j + 1; k < n; k++) {
                    FinderPattern c = (FinderPattern) pool.elementAt(k);
                    float score = triangleScore(a, b, c);
                    // A triple scoring Float.MAX_VALUE is never taken, so best stays null when
                    // every triple is rejected or there are fewer than three candidates.
                    if (score < bestScore) {
                        bestScore = score;
                        best = new FinderPattern[] { a, b, c };
                    }
                }
            }
        }
        if (best == null) {
            throw NotFoundException.getInstance();
        }
        // FinderPatternInfo reads this order as bottom-left, top-left, top-right.
        ResultPoint.orderBestPatterns(best);
        return best;
    }

    /**
     * Lower is better; Float.MAX_VALUE when the three cannot be the corners of one code.
     */
    private static float triangleScore(FinderPattern a, FinderPattern b, FinderPattern c) {
        float ma = a.getEstimatedModuleSize();
        float mb = b.getEstimatedModuleSize();
        float mc = c.getEstimatedModuleSize();
        float min = Math.min(ma, Math.min(mb, mc));
        float max = Math.max(ma, Math.max(mb, mc));
        // Module sizes more than a factor of 2 apart cannot come from one code.
        if (max > 2.0f * min) {
            return Float.MAX_VALUE;
        }
        float mean = (ma + mb + mc) / 3.0f;
        float ab = squaredDistance(a, b);
        float bc = squaredDistance(b, c);
        float ca = squaredDistance(c, a);
        // s1 <= s2 are the legs, s3 the hypotenuse
        float s3 = Math.max(ab, Math.max(bc, ca));
        float s1 = Math.min(ab, Math.min(bc, ca));
        // The middle one of the three, being the sum less the smallest and the largest.
        float s2 = ab + bc + ca - s1 - s3;
        float shortest = (float) Math.sqrt(s1) / mean;
        // Centers closer than 10.5 modules (14 * 0.75) are rejected.
        if (shortest < MIN_CENTER_MODULES * 0.75f) {
            return Float.MAX_VALUE;
        }
        // 0 when the legs are of equal length.
        float legs = (s2 - s1) / s2;
        // By Pythagoras on squared lengths: legs of squared length 100 and 100 with a hypotenuse
        // of 200 give 0.
        float rightAngle = Math.abs(s3 - s1 - s2) / s3;
        return (max - min) / mean + legs + rightAngle;
    }

    private static float squaredDistance(ResultPoint p, ResultPoint q) {
        float dx = p.getX() - q.getX();
        float dy = p.getY() - q.getY();
        return dx * dx + dy * dy;
    }
}
