package unnamed;

import com.google.zxing.ResultPoint;

/**
 * Two corners of a code and the number of black/white transitions on the line between them.
 */
final class PatternCount {

    private final ResultPoint from;
    private final ResultPoint to;
    private final int transitions;

    /**
     * Points are stored as given: getPointA returns the line's start and getPointB its end.
     */
    PatternCount(ResultPoint from, ResultPoint to, int transitions) {
        this.from = from;
        this.to = to;
        this.transitions = transitions;
    }

    ResultPoint getPointA() {
        return from;
    }

    ResultPoint getPointB() {
        return to;
    }

    int getTransitions() {
        return transitions;
    }
}
