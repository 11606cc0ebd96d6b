package unnamed;

import java.util.Hashtable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;

/**
 * Reads Code 39: characters of nine elements (five bars, four spaces), three of them wide,
 * separated by a narrow space and framed by '*'. With the check digit on, the last character
 * must be the sum of the others' values modulo 43, and is dropped from the text.
 */
final class Code39Reader extends OneDReader {

    /** Characters in value order; '*' is the start/stop character, which has no value. */
    private static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%*";

    /** Wide elements of each character of ALPHABET; element 0 (the first bar) is bit 8. */
    private static final int[] PATTERNS = new int[ALPHABET.length()];

    static {
        // Forty characters have one wide space and two wide bars. They come in four groups of
        // ten, by the wide space; within a group the wide bars run through the same ten pairs.
        String[] groups = { "1234567890", "ABCDEFGHIJ", "KLMNOPQRST", "UVWXYZ-. *" };
        // Spaces are the odd elements 1, 3, 5, 7; each group of ten has one of them wide.
        int[] wideSpace = { 3, 5, 7, 1 };
        // Bars are the even elements 0 to 8; pair k gives the two wide bars of the group's k-th
        // character.
        int[][] wideBars = {
            {0, 8}, {2, 8}, {0, 2}, {4, 8}, {0, 4}, {2, 4}, {6, 8}, {0, 6}, {2, 6}, {4, 6}
        };
        for (int g = 0; g < groups.length; g++) {
            for (int k = 0; k < 10; k++) {
                // For '1', group 0 and pair 0: bit(3) | bit(0) | bit(8) = 0x20 | 0x100 | 0x001 =
                // 0x121.
                PATTERNS[ALPHABET.indexOf(groups[g].charAt(k))] =
                        bit(wideSpace[g]) | bit(wideBars[k][0]) | bit(wideBars[k][1]);
            }
        }
        // The other four have three wide spaces and no wide bar.
        PATTERNS[ALPHABET.indexOf('$')] = bit(1) | bit(3) | bit(5);
        PATTERNS[ALPHABET.indexOf('/')] = bit(1) | bit(3) | bit(7);
        PATTERNS[ALPHABET.indexOf('+')] = bit(1) | bit(5) | bit(7);
        PATTERNS[ALPHABET.indexOf('%')] = bit(3) | bit(5) | bit(7);
    }

    /**
     * '*' is the last character of ALPHABET: bit(1) | bit(4) | bit(6) = 0x94.
     */
    private static final int STAR = PATTERNS[ALPHABET.length() - 1];

    private final boolean usingCheckDigit;

    Code39Reader() {
        this(false);
    }

    Code39Reader(boolean usingCheckDigit) {
        this.usingCheckDigit = usingCheckDigit;
    }

    private static int bit(int element) {
        // bit(0) is 0x100 and bit(8) is 0x001.
        return 1 << (8 - element);
    }

    public MediaPart decodeRow(int rowNumber, BitArray row, Hashtable hints)
            throws NotFoundException, ChecksumException, FormatException {
        int[] counters = new int[9];
        int[] start = findStart(row, counters);
        // White between characters is skipped whatever its width.
        int next = skipWhite(row, start[1]);
        StringBuffer text = new StringBuffer(20);
        int lastStart;
        int lastWidth;
        char c;
        do {
            recordPattern(row, next, counters);
            // A pattern of -1 matches no entry, so toChar throws NotFoundException.
            c = toChar(toPattern(counters));
            text.append(c);
            lastStart = next;
            lastWidth = sum(counters);
            next = skipWhite(row, next + lastWidth);
        } while (c != '*');
        // Drops the stop '*'. The start '*' was never appended, as reading began after it.
        text.setLength(text.length() - 1);

        // a quiet zone of half a character after the stop character, unless the row ends
        int whiteAfter = next - lastStart - lastWidth;
        if (next != row.size && 2 * whiteAfter < lastWidth) {
            throw NotFoundException.getInstance();
        }
        if (usingCheckDigit) {
            int last = text.length() - 1;
            // Only start and stop were read, so there is no check digit to test.
            if (last < 0) {
                throw ChecksumException.getInstance();
            }
            int total = 0;
            for (int i = 0; i < last; i++) {
                // Values run 0 to 42; text cannot hold '*', because the loop ends on the first
                // one.
                total += ALPHABET.indexOf(text.charAt(i));
            }
            // For "AB" the check character is 'L': 10 + 11 = 21, index 21.
            if (total % 43 != ALPHABET.indexOf(text.charAt(last))) {
                throw ChecksumException.getInstance();
            }
            text.setLength(last);
        }
        // A row holding only start, stop and perhaps the check digit is no find.
        if (text.length() == 0) {
            throw NotFoundException.getInstance();
        }
        return new MediaPart(text.toString(), null, new ResultPoint[] {
            new ResultPoint((start[0] + start[1]) / 2.0f, (float) rowNumber),
            new ResultPoint(lastStart + lastWidth / 2.0f, (float) rowNumber)
        }, BarcodeFormat.CODE_39);
    }

    /**
     * Start and end of the first '*' that has white before it at least half its width (or
     * the row's start).
     */
    private static int[] findStart(BitArray row, int[] counters) throws NotFoundException {
        int x = 0;
        while (x < row.size && !row.get(x)) {
            x++;
        }
        while (x < row.size) {
            try {
                recordPattern(row, x, counters);
            } catch (NotFoundException e) {
                break;
            }
            int width = sum(counters);
            // The white before the start must be half its width, clipped at the row's start.
            if (toPattern(counters) == STAR && row.isRange(Math.max(0, x - width / 2), x, false)) {
                return new int[] { x, x + width };
            }
            // on to the next bar
            x += counters[0] + counters[1];
        }
        throw NotFoundException.getInstance();
    }

    private static int skipWhite(BitArray row, int x) {
        while (x < row.size && !row.get(x)) {
            x++;
        }
        return x;
    }

    /**
     * The three widest elements as bits, or -1 when they are not clearly wider than the other
     * six, or their share of the width is not that of a wide:narrow ratio near 2 to 3.
     */
    private static int toPattern(int[] counters) {
        int[] sorted = new int[9];
        for (int i = 0; i < 9; i++) {
            int v = counters[i];
            int j = i;
            // Insertion sort of the nine widths, smallest first.
            while (j > 0 && sorted[j - 1] > v) {
                sorted[j] = sorted[j - 1];
                j--;
            }
            sorted[j] = v;
        }
        int narrowMax = sorted[5];
        // The third widest must be strictly wider than the fourth; a tie gives -1.
        if (sorted[6] <= narrowMax) {
            return -1;
        }
        int total = sum(counters);
        int wide = sorted[6] + sorted[7] + sorted[8];
        // Wide share 3r / (3r + 6) for ratio r: r = 2 gives 50%, r = 3 gives 60%. The 40% to 70%
        // bounds accept r from about 1.33 to 4.67.
        if (10 * wide < 4 * total || 10 * wide > 7 * total) {
            return -1;
        }
        int pattern = 0;
        for (int i = 0; i < 9; i++) {
            // Exactly the three widest pass, since sorted[6] exceeds narrowMax.
            if (counters[i] > narrowMax) {
                pattern |= bit(i);
            }
        }
        return pattern;
    }

    private static char toChar(int pattern) throws NotFoundException {
        for (int i = 0; i < PATTERNS.length; i++) {
            if (PATTERNS[i] == pattern) {
                return ALPHABET.charAt(i);
            }
        }
        throw NotFoundException.getInstance();
    }
}
