package unnamed;

import com.google.zxing.BarcodeFormat;

/**
 * Reads EAN-13: six digits, a center guard, six more. The first digit is not drawn; it is told
 * by which of the six left digits are drawn in even parity (the reversed patterns).
 */
final class Ean13Reader extends BarcodeReader {

    /**
     * For each first digit, the left digits drawn in even parity: bit 5 for the first of the six,
     * bit 0 for the last.
     */
    private static final int[] FIRST_DIGIT_PARITY = {
        0x00, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A
    };

    private final int[] counters = new int[4];

    Ean13Reader() {
    }

    BarcodeFormat getFormat() {
        return BarcodeFormat.EAN_13;
    }

    protected int decodeMiddle(BitArray row, int[] startRange, StringBuffer resultString)
            throws NotFoundException {
        int offset = startRange[1];
        int parity = 0;
        for (int i = 0; i < 6; i++) {
            // A match of 10 or more is an even-parity (reversed) pattern; match % 10 is the digit
            // itself.
            int match = decodeDigit(row, counters, offset, allPatterns);
            resultString.append((char) ('0' + match % 10));
            // decodeDigit fills counters with the four bar and space widths of the digit just
            // read, so width() steps past it.
            offset += width();
            if (match >= 10) {
                // Worked number: first digit 1 is 0x0B, binary 001011, so the 3rd, 5th and 6th
                // left digits are even.
                parity |= 1 << (5 - i);
            }
        }
        int first = -1;
        for (int d = 0; d < FIRST_DIGIT_PARITY.length; d++) {
            if (FIRST_DIGIT_PARITY[d] == parity) {
                first = d;
            }
        }
        // A parity pattern that matches no entry cannot be EAN-13.
        if (first < 0) {
            throw NotFoundException.getInstance();
        }
        // The implied digit goes in front of the six left digits already appended.
        resultString.insert(0, (char) ('0' + first));

        // Index 1 is the end of the center guard, where the right half starts.
        offset = findGuardPattern(row, offset, true, centerGuard)[1];
        for (int i = 0; i < 6; i++) {
            // The right half uses digitPatterns only, so the match is the digit itself.
            resultString.append((char) ('0' + decodeDigit(row, counters, offset, digitPatterns)));
            offset += width();
        }
        return offset;
    }

    private int width() {
        return counters[0] + counters[1] + counters[2] + counters[3];
    }
}
