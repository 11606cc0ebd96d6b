package unnamed;

/**
 * Performs a pending array write; must run on the write thread.
 */
final class ArrayWriteTask implements Runnable {
    /**
     * The write that we want to perform.
     */
    private final PendingWrite target;

    /**
     * Construct the task.
     *
     * @param w the write that we want to perform
     */
    ArrayWriteTask(final PendingWrite w) {
        target = w;
    }

    /**
     * Run the work.
     */
    public void run() {
        // Array writes must be serialized on the write thread. Being called from any other thread
        // is a programming error, not a recoverable condition.
        if (!ExecutionContext.getInstance().isOnWriteThread()) {
            final String msg = "This method should not be invoked by external code!";
            throw new IllegalStateException(msg);
        }
        
        // The runtime type of the array selects the write. Element[] is tested last, which matters
        // if any of the element types above is a subtype of Element.
        if (PendingWrite.getArray(target) instanceof TextElement[]) {
            PendingWrite.writeTextElements(target,
                                           (TextElement[])
                                             PendingWrite.getArray(target),
                                           (ElementList)
                                             PendingWrite.getValue(target));
        } else if (PendingWrite.getArray(target) instanceof ArrayNode[]) {
            PendingWrite.writeArrayNodes(target,
                                         (ArrayNode[])
                                           PendingWrite.getArray(target),
                                         (Element)
                                           PendingWrite.getValue(target));
        } else if (PendingWrite.getArray(target) instanceof IntArrayItem[]) {
            // For these kinds the value is an int[] whose first two entries are passed on as the
            // two int arguments.
            PendingWrite.writeIntArrayItems(target,
                                         (IntArrayItem[])
                                           PendingWrite.getArray(target),
                                         ((int[])
                                            PendingWrite.getValue(target))[0],
                                         ((int[])
                                            PendingWrite.getValue(target))[1]);
        } else if (PendingWrite.getArray(target) instanceof PixelRow[]) {
            PendingWrite.writePixelRows(target,
                                         (PixelRow[])
                                           PendingWrite.getArray(target),
                                         ((int[])
                                            PendingWrite.getValue(target))[0],
                                         ((int[])
                                            PendingWrite.getValue(target))[1]);
        }  else if (PendingWrite.getArray(target) instanceof Element[]) {
            // For Element[] the value is an Object[] holding a String at [0] and an Attribute at
            // [1].
            Object[] v = (Object[]) PendingWrite.getValue(target);
            PendingWrite.writeElementAttribute(target,
                                               (Element[])
                                                PendingWrite.getArray(target),
                                               (String) v[0],
                                               (Attribute) v[1]);
        }
    }
}
