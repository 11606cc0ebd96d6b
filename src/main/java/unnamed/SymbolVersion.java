package unnamed;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Version;

/**
 * A QR code version (1 to 40): its size, alignment pattern positions and codeword layout, read
 * from the library's version table.
 */
public final class SymbolVersion {

    private final Version version;

    private SymbolVersion(Version version) {
        this.version = version;
    }

    /**
     * The version whose side is the given number of modules (17 + 4 * version).
     *
     * @throws FormatException if no version has that size
     */
    public static SymbolVersion getProvisionalVersionForDimension(int dimension) throws FormatException {
        // Both the library's FormatException and IllegalArgumentException become this package's
        // FormatException, so callers catch one type.
        try {
            return new SymbolVersion(Version.getProvisionalVersionForDimension(dimension));
        } catch (com.google.zxing.FormatException e) {
            throw FormatException.getInstance();
        } catch (IllegalArgumentException e) {
            throw FormatException.getInstance();
        }
    }

    /**
     * 17 + 4 * version modules a side; version 2 gives 25.
     */
    public int getDimensionForVersion() {
        return version.getDimensionForVersion();
    }

    /**
     * Module coordinates of the alignment pattern centers along each axis; empty for version 1.
     */
    public int[] getAlignmentPatternCenters() {
        return version.getAlignmentPatternCenters();
    }

    public int getTotalCodewords() {
        return version.getTotalCodewords();
    }

    /**
     * Every block of the level has the same number of error correction codewords; each pair is
     * (block count, data codewords per block), in the library's group order.
     */
    public BlockLayout getBlockLayout(ErrorCorrectionLevel level) {
        Version.ECBlocks blocks = version.getECBlocksForLevel(level);
        Version.ECB[] groups = blocks.getECBlocks();
        IntPair[] pairs = new IntPair[groups.length];
        for (int i = 0; i < groups.length; i++) {
            // Two groups, such as 2 blocks of 15 and 2 of 16 data codewords, give two pairs.
            pairs[i] = new IntPair(groups[i].getCount(), groups[i].getDataCodewords());
        }
        return new BlockLayout(blocks.getECCodewordsPerBlock(), pairs);
    }
}
