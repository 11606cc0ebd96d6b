package unnamed;

/**
 * A compare object, used to custom compare two value objects.
 */
public interface ValueComparator {
    /**
     * Returns the ordering of the two values as the implementation defines it.
     */
    int compare(Object o1, Object o2);
}
