package unnamed;

/**
 * The three finder patterns of a QR code, named by their corner.
 */
public final class FinderPatternInfo {

    private final FinderPattern bottomLeft;
    private final FinderPattern topLeft;
    private final FinderPattern topRight;

    /**
     * @param patterns bottom-left, top-left and top-right, in that order
     */
    FinderPatternInfo(FinderPattern[] patterns) {
        // Needs at least three elements, in the order left by
        // FinderPatternFinder.selectBestPatterns.
        this.bottomLeft = patterns[0];
        this.topLeft = patterns[1];
        this.topRight = patterns[2];
    }

    public FinderPattern getBottomLeft() {
        return bottomLeft;
    }

    public FinderPattern getTopLeft() {
        return topLeft;
    }

    public FinderPattern getTopRight() {
        return topRight;
    }
}
