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
     * @param write the write that we want to perform
     */
    ArrayWriteTask(final PendingWrite write) {
        target = write;
    }

    /**
     * Run the work.
     */
    public void run() {
        // Array writes must be serialized on the write thread. Being called from any other thread
        // is a programming error, not a recoverable condition.
        if (!ExecutionContext.getInstance().isMainThread()) {
            final String msg = "This method should not be invoked by external code!";
            throw new IllegalStateException(msg);
        }
        
        // The runtime type of the array selects the write. Element[] is tested last, which matters
        // if any of the element types above is a subtype of Element.
        if (PendingWrite.getPendingListeners(target) instanceof TextElement[]) {
            PendingWrite.runDeliverAction(target,
                                           (TextElement[])
                                             PendingWrite.getPendingListeners(target),
                                           (ElementList)
                                             PendingWrite.getPendingArg(target));
        } else if (PendingWrite.getPendingListeners(target) instanceof ArrayNode[]) {
            PendingWrite.runDeliverEvent(target,
                                         (ArrayNode[])
                                           PendingWrite.getPendingListeners(target),
                                         (Element)
                                           PendingWrite.getPendingArg(target));
        } else if (PendingWrite.getPendingListeners(target) instanceof IntArrayItem[]) {
            // For these kinds the value is an int[] whose first two entries are passed on as the
            // two int arguments.
            PendingWrite.runDeliverPair(target,
                                         (IntArrayItem[])
                                           PendingWrite.getPendingListeners(target),
                                         ((int[])
                                            PendingWrite.getPendingArg(target))[0],
                                         ((int[])
                                            PendingWrite.getPendingArg(target))[1]);
        } else if (PendingWrite.getPendingListeners(target) instanceof PixelRow[]) {
            PendingWrite.runDeliverValues(target,
                                         (PixelRow[])
                                           PendingWrite.getPendingListeners(target),
                                         ((int[])
                                            PendingWrite.getPendingArg(target))[0],
                                         ((int[])
                                            PendingWrite.getPendingArg(target))[1]);
        }  else if (PendingWrite.getPendingListeners(target) instanceof Element[]) {
            // For Element[] the value is an Object[] holding a String at [0] and an Attribute at
            // [1].
            Object[] v = (Object[]) PendingWrite.getPendingArg(target);
            PendingWrite.runDeliverText(target,
                                               (Element[])
                                                PendingWrite.getPendingListeners(target),
                                               (String) v[0],
                                               (Attribute) v[1]);
        }
    }
}
