package unnamed;

import java.util.Vector;

/**
 * Holds one listener list shared by all the dispatch methods. Each dispatch method casts every
 * registered listener to its own listener type, so all listeners registered here must implement
 * the type expected by the dispatch method that is called. Otherwise a ClassCastException is
 * thrown. For a deferred dispatch, the posted task reads the snapshot and the argument back
 * through getPendingListeners and getPendingArg.
 * Each deferred dispatch posts the task of a copy of its own, so none overwrites another.
 */
public final class PendingWrite {

    /** The synchronized list of event listeners. */
    private Vector listeners;

    /**
     * Listener array used to defer dispatch to the execution context.
     */
    private Object[] pendingListeners;
    
    /** The event argument used for a deferred dispatch. */
    private Object pendingArg;

    /**
     * Task posted to the execution context to perform a deferred dispatch.
     */
    private final Runnable dispatchTask = new ArrayWriteTask(this);

    public PendingWrite() {
    }

    /**
     * A copy of the owner's snapshot and argument, made under the owner's lock for one deferred
     * dispatch: each posts its own task, so dispatches from several threads keep their own.
     */
    private PendingWrite(PendingWrite owner) {
        this.pendingListeners = owner.pendingListeners;
        this.pendingArg = owner.pendingArg;
    }

    /**
     * Modifies the event listener list to register a new listener for events of
     * this type. This method is thread-safe.
     * 
     * @param listener the listener to add
     */
    public final synchronized void addListener(Object listener) {
        // The Vector is created on first registration. Until then, every dispatch method treats
        // the null list as having no listeners and returns.
        if (this.listeners == null) {
            this.listeners = new Vector();
        }
        // Duplicates are not checked. A listener added twice is in the snapshot twice and receives
        // each event twice.
        this.listeners.addElement(listener);
    }

    /**
     * Modifies the event listener list to unregister an existing listener for
     * events of this type. Has no effect if the listener was not registered.
     * This method is thread-safe.
     * 
     * @param listener the listener to remove
     */
    public final synchronized void removeListener(Object listener) {
        if (this.listeners != null) {
            // Vector.removeElement removes only the first element equal to the listener, so a
            // listener added twice needs two removals.
            this.listeners.removeElement(listener);
        }
    }

    /**
     * Dispatches an event consisting of two integer arguments to all
     * listeners registered for this event type. The arguments are passed on
     * in swapped order. This method is thread-safe.
     * 
     * @param a an arbitrary integer argument
     * @param b an arbitrary integer argument
     */
    public final void dispatchPair(int a, int b) {
        IntArrayItem[] targets;

        // Cheap early return without taking the lock. The snapshot below reads the size again
        // under the lock, so a list emptied in between yields an empty array and no calls.
        if (this.listeners == null || this.listeners.size() == 0) {
            return;
        }

        // Take a snapshot copy of the listeners
        synchronized (this) {
            // The copy is taken under the same lock as addListener and removeListener. Listeners
            // that register or unregister during delivery therefore affect only later dispatches,
            // not this one.
            targets = new IntArrayItem[this.listeners.size()];
            for (int i = 0; i < targets.length; i++) {
                targets[i] = (IntArrayItem) this.listeners.elementAt(i);
            }
        }

        // Dispatch directly, or on the main thread
        if (ExecutionContext.getInstance().isMainThread()) {
            // The arguments are swapped on purpose. For example, dispatchPair(1, 2) calls
            // onPair(2, 1) on every listener.
            deliverPair(targets, b, a);
        } else synchronized (this) {
            this.pendingListeners = targets;
            // Stored as {b, a}, the same order that deliverPair receives on the direct path above.
            this.pendingArg = new int[] { b, a };
            ExecutionContext.getInstance().post(new PendingWrite(this).dispatchTask);
        }
    }

    /**
     * Dispatches an event consisting of a string and a style to all
     * listeners registered for this event type. This method is thread-safe.
     * 
     * @param text an arbitrary string argument
     * @param style the style sent with the text
     */
    public final void dispatchText(String text, Attribute style) {
        Element[] targets;

        if (this.listeners == null || this.listeners.size() == 0) {
            return;
        }

        // Take a snapshot copy of the listeners
        synchronized (this) {
            targets = new Element[this.listeners.size()];
            for (int i = 0; i < targets.length; i++) {
                targets[i] = (Element) this.listeners.elementAt(i);
            }
        }

        // Dispatch directly, or on the main thread
        if (ExecutionContext.getInstance().isMainThread()) {
            deliverText(targets, text, style);
        } else synchronized (this) {
            this.pendingListeners = targets;
            // Both arguments are packed into one Object[] in the order {text, style}.
            this.pendingArg = new Object[] { text, style };
            ExecutionContext.getInstance().post(new PendingWrite(this).dispatchTask);
        }
    }

    /**
     * Dispatch routine for two integer arguments.
     */
    private static void deliverPair(IntArrayItem[] targets, int a, int b) {
        for (int i = 0; i < targets.length; i++) {
            targets[i].onPair(a, b);
        }
    }

    /**
     * Dispatch routine for a text argument.
     */
    private static void deliverText(Element[] targets, String text, Attribute style) {
        for (int i = 0; i < targets.length; i++) {
            targets[i].handle(text, style);
        }
    }

    /**
     * Dispatch routine for two integer values.
     */
    private static void deliverValues(PixelRow[] targets, int a, int b) {
        for (int i = 0; i < targets.length; i++) {
            targets[i].onValues(a, b);
        }
    }

    /**
     * Dispatches an event consisting of two integer arguments to all
     * listeners registered for this event type. This method is thread-safe.
     * 
     * @param a an arbitrary integer argument
     * @param b an arbitrary integer argument
     */
    public final void dispatchValues(int a, int b) {
        PixelRow[] targets;

        if (this.listeners == null || this.listeners.size() == 0) {
            return;
        }

        // Take a snapshot copy of the listeners
        synchronized (this) {
            targets = new PixelRow[this.listeners.size()];
            for (int i = 0; i < targets.length; i++) {
                targets[i] = (PixelRow) this.listeners.elementAt(i);
            }
        }

        // Dispatch directly, or on the main thread
        if (ExecutionContext.getInstance().isMainThread()) {
            deliverValues(targets, a, b);
        } else synchronized (this) {
            this.pendingListeners = targets;
            this.pendingArg = new int[] { a, b };
            ExecutionContext.getInstance().post(new PendingWrite(this).dispatchTask);
        }
    }

    /**
     * Dispatches an action event to all listeners registered for this event
     * type. This method is thread-safe.
     */
    public final void dispatchAction(ElementList event) {
        TextElement[] targets;

        if (this.listeners == null || this.listeners.size() == 0) {
            return;
        }

        // Take a snapshot copy of the listeners
        synchronized (this) {
            targets = new TextElement[this.listeners.size()];
            for (int i = 0; i < targets.length; i++) {
                targets[i] = (TextElement) this.listeners.elementAt(i);
            }
        }

        // Dispatch directly, or on the main thread
        if (ExecutionContext.getInstance().isMainThread()) {
            deliverAction(targets, event);
        } else synchronized (this) {
            this.pendingListeners = targets;
            this.pendingArg = event;
            ExecutionContext.getInstance().post(new PendingWrite(this).dispatchTask);
        }
    }

    /**
     * Dispatch routine for an action event. Listeners are skipped once the
     * event is consumed.
     */
    private static void deliverAction(TextElement[] targets, ElementList event) {
        for (int i = 0; i < targets.length; i++) {
            // isConsumed is checked before each listener. A listener that consumes the event stops
            // delivery to all later listeners in the snapshot.
            if (!event.isConsumed()) {
                targets[i].actionPerformed(event);
            }
        }
    }

    /**
     * Dispatches a show or hide event for the given element to all listeners
     * registered for this event type. This method is thread-safe.
     */
    public final void dispatchEvent(Element subject) {
        ArrayNode[] targets;

        if (this.listeners == null || this.listeners.size() == 0) {
            return;
        }

        // Take a snapshot copy of the listeners
        synchronized (this) {
            targets = new ArrayNode[this.listeners.size()];
            for (int i = 0; i < targets.length; i++) {
                targets[i] = (ArrayNode) this.listeners.elementAt(i);
            }
        }

        // Dispatch directly, or on the main thread
        if (ExecutionContext.getInstance().isMainThread()) {
            deliverEvent(targets, subject);
        } else synchronized (this) {
            this.pendingListeners = targets;
            this.pendingArg = subject;
            ExecutionContext.getInstance().post(new PendingWrite(this).dispatchTask);
        }
    }

    /**
     * Dispatch routine for show and hide events.
     */
    private static void deliverEvent(ArrayNode[] targets, Element subject) {
        // The showing state is read at delivery time. For a deferred dispatch, that is when the
        // posted task runs on the main thread, not when dispatchEvent was called.
        if (subject.isShowing()) {
            for (int i = 0; i < targets.length; i++) {
                targets[i].updateSelection(subject);
            }
        } else {
            for (int i = 0; i < targets.length; i++) {
                targets[i].commitEdit(subject);
            }
        }
    }

    /** Returns the listener snapshot stored for a deferred dispatch. */
    static Object[] getPendingListeners(PendingWrite owner) {
        return owner.pendingListeners;
    }

    /** Returns the argument stored for a deferred dispatch. */
    static Object getPendingArg(PendingWrite owner) {
        return owner.pendingArg;
    }

    /**
     * These static forwarders let the posted dispatch task reach the private delivery routines.
     * The owner argument is not used.
     */
    static void runDeliverAction(PendingWrite owner, TextElement[] targets, ElementList event) {
        deliverAction(targets, event);
    }

    static void runDeliverEvent(PendingWrite owner, ArrayNode[] targets, Element subject) {
        deliverEvent(targets, subject);
    }

    static void runDeliverPair(PendingWrite owner, IntArrayItem[] targets, int a, int b) {
        deliverPair(targets, a, b);
    }

    static void runDeliverValues(PendingWrite owner, PixelRow[] targets, int a, int b) {
        deliverValues(targets, a, b);
    }

    static void runDeliverText(PendingWrite owner, Element[] targets, String text, Attribute style) {
        deliverText(targets, text, style);
    }
}
