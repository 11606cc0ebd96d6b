package unnamed;

import com.google.zxing.common.Comparator;

/**
 * Orders PatternCounts by their transitions, fewest first.
 */
final class ModuleComparator implements Comparator {

    public int compare(Object a, Object b) {
        // Subtraction cannot overflow: counts start at 0 and only grow.
        return ((PatternCount) a).getTransitions() - ((PatternCount) b).getTransitions();
    }
}
