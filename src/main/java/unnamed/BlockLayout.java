package unnamed;

/**
 * How the codewords of one QR version and error-correction level are cut into blocks: the
 * error-correction codewords of every block, and groups of (block count, data codewords per block).
 */
final class BlockLayout {

    private final int ecCodewordsPerBlock;
    /**
     * Each pair is (block count, data codewords per block). For example, (2, 15) and (2, 16) give
     * four blocks of 15, 15, 16 and 16.
     */
    private final IntPair[] blockGroups;

    BlockLayout(int ecCodewordsPerBlock, IntPair[] blockGroups) {
        this.ecCodewordsPerBlock = ecCodewordsPerBlock;
        this.blockGroups = blockGroups;
    }

    int getEcCodewordsPerBlock() {
        return ecCodewordsPerBlock;
    }

    IntPair[] getBlockGroups() {
        // Returns the array itself, not a copy.
        return blockGroups;
    }
}
