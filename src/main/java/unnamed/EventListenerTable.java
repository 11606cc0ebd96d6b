package unnamed;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import net.pelletix.mud.events.EventHandler;

/**
 * The <code>EventListenerTable</code> is an extension of Hashtable for holding lists of
 * WeakReferences of EventHandlers for each mapped event key.
 * <code>EventListenerTable</code>s are linked together in a chain as parents of
 * one another.
 */
final class EventListenerTable extends Hashtable {
	
	/**
	 * The parent listener table in the chain.
	 */
	private EventListenerTable parentTable = null;
	
	/**
	 * Create a new <code>EventListenerTable</code>.
	 * 
	 * @param dispatcher Not used.
	 * @param parentTable The parent to use in the chain of listener tables.
	 */
	public EventListenerTable(EventDispatcher dispatcher, EventListenerTable parentTable) {
		// dispatcher is not stored. Only the parent link is kept.
		super();
		this.parentTable = parentTable;
	}
	
	/**
	 * Get the parent table of this <code>EventListenerTable</code> if one exists.
	 * 
	 * @return The parent table if one exists, null otherwise.
	 */
	public EventListenerTable getParentTable() {
		return parentTable;
	}
	
	/**
	 * Dispatch an event to the listeners registered for its key in this table,
	 * dropping cleared references, and pass it on to the parent table unless a
	 * handler stops propagation.
	 * 
	 *  @param event The event to dispatch to listeners.
	 */
	public void dispatchEventToListeners(Event event) {
		// The parent is reached only through a table that has an entry for the key. With no entry
		// here, the event is not passed up the chain.
		if (containsKey(event.getName())) {
			boolean stop = false;
			Vector listeners = (Vector)get(event.getName());
			Enumeration listenerEnum = listeners.elements();
			// Cleared references are collected and removed after the loop, so the Vector is not
			// changed while its Enumeration is in use.
			Vector badListeners = new Vector();
			WeakReference wrHandler;
			EventHandler handler;
			while (listenerEnum.hasMoreElements() && !stop) {
				wrHandler = (WeakReference)listenerEnum.nextElement();
				handler = (EventHandler)wrHandler.get();
				if (handler != null) {
					// A handler whose guard does not match is skipped and cannot stop propagation.
					if (handler.matchesGuard(event.getData())) {
						handler.performAction(event);
						// Stopping ends the loop, so later handlers in this table and all parent
						// tables are skipped.
						stop = handler.isStoppingEventPropagation();
					}
				} else {
					badListeners.addElement(wrHandler);
				}
			}
			listenerEnum = badListeners.elements();
			while (listenerEnum.hasMoreElements()) {
				// Runs even after a stop. Only the cleared references reached before the stop are
				// removed.
				listeners.removeElement(listenerEnum.nextElement());
			}
			if (!stop && parentTable != null) {
				parentTable.dispatchEventToListeners(event);
			}
		}
	}
}
