package unnamed;

import java.util.Hashtable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;

/**
 * Reads Code 93: characters of nine modules in three bars and three spaces, framed by '*', the
 * stop followed by a one-module bar. The last two characters are the C and K check characters
 * (weighted sums modulo 47); four shift characters combine with the next letter for full ASCII.
 */
final class Code93Reader extends OneDReader {

    /** Characters in value order; 43 to 46 are the shifts ($) (%) (/) (+), 47 is '*'. */
    private static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*";

    /** The nine modules of each character, bar = 1, first module = bit 8. */
    private static final int[] PATTERNS = {
        0x114, 0x148, 0x144, 0x142, 0x128, 0x124, 0x122, 0x150, 0x112, 0x10A, // 0-9
        0x1A8, 0x1A4, 0x1A2, 0x194, 0x192, 0x18A, 0x168, 0x164, 0x162, 0x134, // A-J
        0x11A, 0x158, 0x14C, 0x146, 0x12C, 0x116, 0x1B4, 0x1B2, 0x1AC, 0x1A6, // K-T
        0x196, 0x19A, 0x16C, 0x166, 0x136, 0x13A, // U-Z
        0x12E, 0x1D4, 0x1D2, 0x1CA, 0x16E, 0x176, 0x1AE, // - . space $ / + %
        0x126, 0x1DA, 0x1D6, 0x132, // ($) (%) (/) (+)
        0x15E // *
    };

    /**
     * The index of '*' in PATTERNS, a value rather than a pattern, unlike Code39Reader's STAR.
     */
    private static final int STAR = 47;

    Code93Reader() {
    }

    public MediaPart decodeRow(int rowNumber, BitArray row, Hashtable hints)
            throws NotFoundException, ChecksumException, FormatException {
        // Three bars and three spaces, bar first.
        int[] counters = new int[6];
        int[] start = findStart(row, counters);
        // Code 93 characters abut, so no white is skipped between them.
        int next = start[1];
        StringBuffer values = new StringBuffer(20);
        int lastStart;
        int value;
        do {
            recordPattern(row, next, counters);
            value = toValue(counters);
            // Values 0 to 47 are kept as chars, not as text.
            values.append((char) value);
            lastStart = next;
            next += sum(counters);
        } while (value != STAR);
        values.setLength(values.length() - 1);

        // the termination bar
        if (next >= row.size || !row.get(next)) {
            throw NotFoundException.getInstance();
        }
        // At least the two check characters must be present.
        if (values.length() < 2) {
            throw NotFoundException.getInstance();
        }
        // C first: K at the last index also weighs C, so both are tested before either is removed.
        checkDigit(values, values.length() - 2, 20);
        checkDigit(values, values.length() - 1, 15);
        values.setLength(values.length() - 2);

        return new MediaPart(decodeShifts(values), null, new ResultPoint[] {
            new ResultPoint((start[0] + start[1]) / 2.0f, (float) rowNumber),
            new ResultPoint(lastStart + (next - lastStart) / 2.0f, (float) rowNumber)
        }, BarcodeFormat.CODE_93);
    }

    /**
     * The character at index must be the sum of those before it, weighted 1, 2, ... from the
     * right and starting again after maxWeight, modulo 47.
     */
    private static void checkDigit(StringBuffer values, int index, int maxWeight) throws ChecksumException {
        int total = 0;
        int weight = 1;
        // Weights count from the right: values 1, 2 checked at index 2 give 1*2 + 2*1 = 4.
        for (int i = index - 1; i >= 0; i--) {
            total += weight * values.charAt(i);
            // After maxWeight the weight starts again at 1: with 20, the 21st value from the right
            // weighs 1.
            weight = weight == maxWeight ? 1 : weight + 1;
        }
        if (values.charAt(index) != total % 47) {
            throw ChecksumException.getInstance();
        }
    }

    private static String decodeShifts(StringBuffer values) throws FormatException {
        StringBuffer text = new StringBuffer(values.length());
        for (int i = 0; i < values.length(); i++) {
            int v = values.charAt(i);
            if (v < 43) {
                text.append(ALPHABET.charAt(v));
                continue;
            }
            i++;
            // A shift must be followed by a letter A to Z (values 10 to 35). A shift at the end,
            // or before another shift, is a FormatException.
            if (i >= values.length() || values.charAt(i) < 10 || values.charAt(i) > 35) {
                throw FormatException.getInstance();
            }
            char letter = ALPHABET.charAt(values.charAt(i));
            char c;
            switch (v) {
                case 43: // ($): control characters 1 to 26
                    // ($)A gives 1 and ($)Z gives 26.
                    c = (char) (letter - 'A' + 1);
                    break;
                case 44: // (%)
                    if (letter <= 'E') {
                        // A to E give 27 to 31, F to J ';' to '?', K to O '[' to '_', P to T '{'
                        // to 127. U gives 0, V '@', W '`', X to Z 127.
                        c = (char) (letter - 'A' + 27);
                    } else if (letter <= 'J') {
                        c = (char) (letter - 'F' + ';');
                    } else if (letter <= 'O') {
                        c = (char) (letter - 'K' + '[');
                    } else if (letter <= 'T') {
                        c = (char) (letter - 'P' + '{');
                    } else if (letter == 'U') {
                        c = (char) 0;
                    } else if (letter == 'V') {
                        c = '@';
                    } else if (letter == 'W') {
                        c = '`';
                    } else {
                        c = (char) 127;
                    }
                    break;
                case 45: // (/): punctuation ! to / and :
                    if (letter <= 'O') {
                        // A to O give '!' to '/', Z gives ':'; P to Y have no meaning.
                        c = (char) (letter - 'A' + '!');
                    } else if (letter == 'Z') {
                        c = ':';
                    } else {
                        throw FormatException.getInstance();
                    }
                    break;
                // Only value 46 reaches here: 47, '*', ended the read loop.
                default: // (+): lower case
                    c = (char) (letter - 'A' + 'a');
            }
            text.append(c);
        }
        return text.toString();
    }

    /**
     * Start and end of the first '*' with white before it.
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
            if (toPattern(counters) == PATTERNS[STAR] && row.isRange(Math.max(0, x - width / 2), x, false)) {
                return new int[] { x, x + width };
            }
            x += counters[0] + counters[1];
        }
        throw NotFoundException.getInstance();
    }

    /**
     * The nine modules the six widths stand for, or -1 when an element is not 1 to 4 modules or
     * they do not add up to nine.
     */
    private static int toPattern(int[] counters) {
        int total = sum(counters);
        int pattern = 0;
        int modules = 0;
        for (int i = 0; i < 6; i++) {
            // m = 9 * width / total, rounded: widths 10,10,10,10,10,40 (total 90) give
            // 1,1,1,1,1,4.
            int m = (2 * 9 * counters[i] + total) / (2 * total);
            if (m < 1 || m > 4) {
                return -1;
            }
            for (int k = 0; k < m; k++) {
                // Even elements are bars, giving 1 bits; after nine modules the first sits at bit
                // 8.
                pattern = (pattern << 1) | ((i & 1) == 0 ? 1 : 0);
            }
            modules += m;
        }
        return modules == 9 ? pattern : -1;
    }

    private static int toValue(int[] counters) throws NotFoundException {
        int pattern = toPattern(counters);
        for (int i = 0; i < PATTERNS.length; i++) {
            if (PATTERNS[i] == pattern) {
                return i;
            }
        }
        throw NotFoundException.getInstance();
    }
}
