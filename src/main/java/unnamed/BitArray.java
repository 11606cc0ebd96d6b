package unnamed;

/**
 * <p>
 * A simple, fast array of bits, represented compactly by an array of ints
 * internally.</p>
 */
public final class BitArray {

    /**
     * The bit array.
     */
    public int[] bits;
    /**
     * The size of the bit array.
     */
    public final int size;

    /**
     * @param size number of bits.
     */
    public BitArray(int size) {
        // size must be at least 1.
        if (size < 1) {
            throw new IllegalArgumentException("size must be at least 1");
        }
        this.size = size;
        int n = size;
        // One int per 32 bits, rounded up, e.g. size 33 needs 2 ints.
        int words = n >> 5;
        if ((n & 0x1f) != 0) {
            words++;
        }
        this.bits = new int[words];
    }

    /**
     * gets the bit from the specified index.
     *
     * @param i index to get.
     * @return <code>true</code> (1) if the bit is set, else <code>false</code>
     * (0).
     */
    public final boolean get(int i) {
        // Bit i is bit i & 31 of word i >> 5. Indices are checked only against the array, so bits
        // past size in the last word are readable.
        return (bits[i >> 5] & (1 << (i & 0x1f))) != 0;
    }

    /**
     * checks whether all bits in the specified range are unset.
     *
     * @param start first index of the range, inclusive
     * @param end last index of the range, exclusive
     * @param value not used
     * @return if no bit in the range is set
     */
    public final boolean isRange(int start, int end, boolean value) {
        if (end < start) {
            throw new IllegalArgumentException();
        }
        if (end == start) {
            return true; // empty range matches
        }
        // Example: start 3 and end 10 test bits 3 through 9 of word 0.
        end--; // will be easier to treat this as the last actually set bit -- inclusive
        int firstInt = start >> 5;
        int lastInt = end >> 5;
        for (int i = firstInt; i <= lastInt; i++) {
            int firstBit = i > firstInt ? 0 : start & 0x1F;
            int lastBit = i < lastInt ? 31 : end & 0x1F;
            int mask;
            if (firstBit == 0 && lastBit == 31) {
                // A word fully inside the range is tested whole instead of building its mask bit
                // by bit.
                mask = -1;
            } else {
                mask = 0;
                for (int j = firstBit; j <= lastBit; j++) {
                    mask |= 1 << j;
                }
            }
            if ((bits[i] & mask) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Bit i takes the old bit at size - 1 - i; padding bits past size end up zero.
     */
    public final void reverse() {
        int[] newBits = new int[bits.length];
        int size = this.size;
        for (int i = 0; i < size; i++) {
            if (get(size - i - 1)) {
                newBits[i >> 5] |= 1 << (i & 0x1f);
            }
        }
        bits = newBits;
    }

    public final String toString() {
        StringBuffer result = new StringBuffer(size);
        for (int i = 0; i < size; i++) {
            // A space precedes every group of 8, including the first, e.g. size 10 prints "
            // ........ ..".
            if ((i & 0x07) == 0) {
                result.append(' ');
            }
            result.append(get(i) ? 'X' : '.');
        }
        return result.toString();
    }
}
