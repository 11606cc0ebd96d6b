package unnamed;

/**
 * Describes the location of a Target.
 */
final class LayoutSlot extends BaseSlot
{
    /** The target at this position. */
    private final Target target;

    /**
     * Initialise this Slot with its row, column and Target.
     * 
     * @param row the row of this slot
     * @param column the column of this slot
     * @param target the Target at this location
     */
    LayoutSlot(int row, int column, Target target) {
        // Row and column are kept by BaseSlot. This class adds only the target, which is fixed
        // after construction.
        super(row, column);
        this.target = target;
    }

    /**
     * Returns the target.
     * 
     * @return the target
     */
    final Target getTarget() {
        return (this.target);
    }

}
