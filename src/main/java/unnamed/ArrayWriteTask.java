/*
 * Carries one pending write and, when run, passes it to the PendingWrite delivery routine that
 * matches the runtime type of its listener array. The run must happen on the thread that
 * ExecutionContext reports as main. The array type decides both which routine is called and how
 * the pending argument is cast, so listeners and argument must be queued as a matching pair.
 */
package unnamed;

/**
 * Performs a pending array write; must run on the write thread.
 */
final class ArrayWriteTask implements Runnable {
    /**
     * The write that we want to perform.
     */
    private final PendingWrite pendingWrite;

    /**
     * Construct the task.
     *
     * @param write the write that we want to perform
     */
    ArrayWriteTask(final PendingWrite write) {
        pendingWrite = write;
    }

    /**
     * Run the work.
     */
    public void run() {
        // Any other thread gets an IllegalStateException before anything is delivered.
        if (!ExecutionContext.getInstance().isMainThread()) {
            final String msg = "This method should not be invoked by external code!";
            throw new IllegalStateException(msg);
        }
        
        // The checks run in order and at most one branch fires. A listener array of a type that
        // none of them matches is silently dropped.
        if (PendingWrite.getPendingListeners(pendingWrite) instanceof TextElement[]) {
            PendingWrite.runDeliverAction(pendingWrite,
                                           (TextElement[])
                                             PendingWrite.getPendingListeners(pendingWrite),
                                           (ElementList)
                                             PendingWrite.getPendingArg(pendingWrite));
        } else if (PendingWrite.getPendingListeners(pendingWrite) instanceof ArrayNode[]) {
            PendingWrite.runDeliverEvent(pendingWrite,
                                         (ArrayNode[])
                                           PendingWrite.getPendingListeners(pendingWrite),
                                         (Element)
                                           PendingWrite.getPendingArg(pendingWrite));
        } else if (PendingWrite.getPendingListeners(pendingWrite) instanceof IntArrayItem[]) {
            // The argument here is an int array read at indexes 0 and 1, so it must hold at least
            // two entries or an ArrayIndexOutOfBoundsException is thrown; the PixelRow branch
            // below has the same rule.
            PendingWrite.runDeliverPair(pendingWrite,
                                         (IntArrayItem[])
                                           PendingWrite.getPendingListeners(pendingWrite),
                                         ((int[])
                                            PendingWrite.getPendingArg(pendingWrite))[0],
                                         ((int[])
                                            PendingWrite.getPendingArg(pendingWrite))[1]);
        } else if (PendingWrite.getPendingListeners(pendingWrite) instanceof PixelRow[]) {
            PendingWrite.runDeliverValues(pendingWrite,
                                         (PixelRow[])
                                           PendingWrite.getPendingListeners(pendingWrite),
                                         ((int[])
                                            PendingWrite.getPendingArg(pendingWrite))[0],
                                         ((int[])
                                            PendingWrite.getPendingArg(pendingWrite))[1]);
        }  else if (PendingWrite.getPendingListeners(pendingWrite) instanceof Element[]) {
            // Element[] is tested last because a Java array instanceof check also accepts arrays
            // of any Element subtype. The argument is an Object array whose first entry is cast to
            // String and whose second is cast to Attribute.
            Object[] v = (Object[]) PendingWrite.getPendingArg(pendingWrite);
            PendingWrite.runDeliverText(pendingWrite,
                                               (Element[])
                                                PendingWrite.getPendingListeners(pendingWrite),
                                               (String) v[0],
                                               (Attribute) v[1]);
        }
    }
}
