package unnamed;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import net.pelletix.mud.events.EventHandler;
import net.pelletix.mud.modules.ModuleBase;

/**
 * Dispatches events to configured event handlers and keeps the loaded
 * modules, event handlers and nodes.
 */
public final class EventDispatcher extends Hashtable {
    private static EventDispatcher instance = null;
    private HandlerList loaded = null;
    private Hashtable modules = new Hashtable();
    /**
     * The running node's handlers, held weakly; the drama-wide ones are this table itself.
     */
    private EventListenerTable nodeTable = new EventListenerTable(this, null);

    private EventDispatcher() {
        super();
        loaded = new HandlerList();
    }

    /**
     * Returns the singleton instance of the event dispatcher.
     * @return the dispatcher instance
     */
    public static EventDispatcher getInstance() {
        // Lazy creation without synchronization, so two threads calling this at once may each
        // build an instance.
        if(instance == null)
            instance = new EventDispatcher();
        return instance;
    }

    /**
     * Passes an event to the handlers registered under its name whose guard
     * matches, until one of them stops the propagation.
     * @param event the event to dispatch
     */
    public final void dispatchEvent(Event event) {
        // The node's handlers hear the event first, then the drama-wide ones.
        nodeTable.dispatchEventToListeners(event);
        // Events whose name has no registered handler list are ignored.
        if(containsKey(event.getName())) {
            boolean halted = false;
            Vector list = (Vector)get(event.getName());
            // Handlers run in registration order. One that stops propagation ends the loop after
            // its own action has run.
            for(final Enumeration entries = list.elements(); entries.hasMoreElements() && !halted;) {
                final EventHandler handler = (EventHandler)entries.nextElement();
                // Null entries and handlers whose guard rejects the payload are skipped and cannot
                // stop propagation.
                if(handler == null)
                    continue;
                if(!handler.matchesGuard(event.getData()))
                    continue;
                handler.performAction(event);
                halted = handler.isStoppingEventPropagation();
            }

        }
    }

    /**
     * Registers a handler of the running node under its class name. The table holds it weakly:
     * the player keeps the node's handlers.
     * @param handler the handler to register
     */
    public final void register(EventHandler handler) {
        final String name = handler.getClass().getName();
        Vector v = (Vector)nodeTable.get(name);
        if(v == null) {
            v = new Vector();
            nodeTable.put(name, v);
        }
        v.addElement(new WeakReference(handler));
    }

    /**
     * Drops the running node's handlers. A new table is made, so a dispatch that is running
     * through the old one is not disturbed; the drama-wide handlers stay.
     */
    public final void reset() {
        nodeTable = new EventListenerTable(this, null);
    }

    /**
     * Returns the started modules, keyed by module id.
     * @return the module table
     */
    public final Hashtable getModules() {
        return modules;
    }

    /**
     * Returns the table of loaded nodes.
     * @return the node table
     */  
    public final Hashtable getNodes() {
        return loaded.getNodes();
    }

    /**
     * Loads modules, event handlers, and nodes from a configuration.
     * @param handlers the handler configuration to merge
     */
    public final void loadConfig(HandlerList handlers) {
        for(final Enumeration mods = handlers.getModules().elements(); mods.hasMoreElements();) {
            final ModuleParser modDesc = (ModuleParser)mods.nextElement();
            // Modules already recorded are skipped, so loading the same configuration twice starts
            // each module only once.
            if(loaded.containsModule(modDesc))
                continue;
            // The module is recorded before it is created and started, so a failure in create or
            // startModule still leaves it marked as loaded.
            loaded.addModule(modDesc);
            final ModuleBase mod = ComponentFactory.createModule(modDesc.getType());
            mod.setProperties(modDesc.getProperties());
            mod.startModule();
            // A module with the same id replaces the earlier entry in the module table.
            modules.put(modDesc.getId(), mod);
        }

        for(final Enumeration parsedHandlers = handlers.getEventHandlers().elements(); parsedHandlers.hasMoreElements();) {
            final EventHandlerParser handlerDesc = (EventHandlerParser)parsedHandlers.nextElement();
            if(loaded.containsEventHandler(handlerDesc))
                continue;
            loaded.addEventHandler(handlerDesc);
            final EventHandler handler = EventHandler.getEventHandler(handlerDesc);
            // Handlers are filed under their class name. dispatchEvent looks up lists by event
            // name, so the two must match for a handler to be reached.
            final String name = handler.getClass().getName();
            Vector v;
            if(!containsKey(name)) {
                v = new Vector();
                put(name, v);
            } else {
                v = (Vector)get(name);
            }
            v.addElement(handler);
        }

        for(final Enumeration nodes = handlers.getNodes().elements(); nodes.hasMoreElements();) {
            final NodeParser node = (NodeParser)nodes.nextElement();
            if(loaded.containsNode(node))
                continue;
            loaded.addNode(node);
        }

    }
}
