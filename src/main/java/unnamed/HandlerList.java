package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The drama-wide modules and event handlers, in the order added, and the nodes by id.
 */
public final class HandlerList {
	private Vector modules = new Vector();
	private Vector eventHandlers = new Vector();
	/**
	 * A Hashtable: a node whose id is null can't be added.
	 */
	private Hashtable nodes = new Hashtable();

	public HandlerList() {
	}

	public final void addModule(ModuleParser module) {
		modules.addElement(module);
	}

	public final void addEventHandler(EventHandlerParser handler) {
		eventHandlers.addElement(handler);
	}

	/**
	 * A node with the id of an earlier one replaces it.
	 */
	public final void addNode(NodeParser node) {
		nodes.put(node.getId(), node);
	}

	public final boolean containsModule(ModuleParser module) {
		// Vector.contains compares with equals, so an equal module counts even if it is another
		// object.
		return modules.contains(module);
	}

	public final boolean containsEventHandler(EventHandlerParser handler) {
		return eventHandlers.contains(handler);
	}

	/**
	 * True if a node with the same id was added.
	 */
	public final boolean containsNode(NodeParser node) {
		return nodes.containsKey(node.getId());
	}

	public final Vector getModules() {
		// The live vector is returned, so changes to it change this list.
		return modules;
	}

	public final Vector getEventHandlers() {
		return eventHandlers;
	}

	/**
	 * Returns the nodes keyed by id.
	 */
	public final Hashtable getNodes() {
		return nodes;
	}
}
