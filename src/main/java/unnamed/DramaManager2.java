package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStoreException;

import net.pelletix.mud.components.BaseComponent;
import net.pelletix.mud.events.EventHandler;
import net.pelletix.mud.modules.ModuleBase;

/**
 * Holds the one active node: its component, its modules and its event handlers. Changing node
 * tears all of these down first.
 */
public final class DramaManager2 {

	private BaseComponent component = null;
	private Vector events = null;
	private Hashtable modules = null;
	private String currentNode = "";
	/**
	 * These Class objects are loaded lazily on first use and then cached.
	 */
	private static Class componentStartedHandlerClass;
	private static Class moduleStateChangedHandlerClass;
	private static Class refreshUIActionClass;

	private DramaManager2() {
	}

	/**
	 * Nothing to prepare: resources are looked up when asked for.
	 */
	public static void init() {
	}

	/**
	 * Return the relative url for the specified item
	 * 
	 * @param key
	 *            Resource identifier
	 * @return the url, or null when the current version has no such item
	 */
	public static String getResourceUrl(String key) {
		DramaInformation descriptor = DramaManager.getInstance().getDramaInfo();
		String base = descriptor.getDirectory();
		String version = descriptor.getVersion();
		Hashtable items = DramaManager.getInstance().getDrama()
				.getItemsForVersion(version);
		ResourceParser resource = (ResourceParser) items.get(key);
		if (resource == null) {
			System.err.println("ResourceHandle " + key + " not found");
			return null;
		}
		// Builds base + target + "/" + fileName. For example, "res/", "img" and "a.png" give
		// "res/img/a.png".
		return base + resource.getTarget() + "/"
				+ resource.getFileName();
	}

	/**
	 * Starts the drama at the default start node.
	 * 
	 * @param drama
	 *            Drama to start.
	 */
	public void startDrama(Drama drama) {
		startDrama(drama, null);
	}

	/**
	 * Starts the drama at the specified start node.
	 * 
	 * @param drama
	 *            Drama to start.
	 * @param startNode
	 *            Name of the start node. If it is null or empty, the drama
	 *            will be loaded at the default start node.
	 */
	public void startDrama(Drama drama, String startNode) {

		// The drama must be stored before the config lookup below, which reads it back from
		// DramaManager.
		DramaManager.getInstance().setDrama(drama);
		System.out.println("startDrama " + drama.getDramaId());

		DramaManager2.init();

		String version = DramaManager.getInstance().getDramaInfo().getVersion();
		DramaConfig config = DramaManager.getInstance().getDrama().getVersion(
				version);

		// A null, empty or whitespace-only start node uses the version's default start node.
		if (startNode == null || startNode.trim().equals("")) {
			changeNode(config.getStartNode());
		} else {
			changeNode(startNode);
		}
	}

	private static DramaManager2 instance = null;

	public static DramaManager2 getInstance() {
		if (instance == null) {
			instance = new DramaManager2();
		}
		return instance;
	}

	/**
	 * Returns the node that is currently active.
	 * 
	 * @return Node name
	 */
	public String getCurrentNode() {
		return currentNode;
	}

	/**
	 * Stops the current node. Cleans up all modules, components and event
	 * handlers.
	 * 
	 */

	public void stopNode() {

		// Does nothing when no node is running. Modules end before the component, and then the
		// node's handlers and the found Bluetooth devices are dropped.
		if (component != null) {

			for (Enumeration e = modules.elements(); e.hasMoreElements();) {

				ModuleBase module = (ModuleBase) e.nextElement();

				module.endModule();
			}

			component.endComponent();

			component = null;

			EventDispatcher eventBus = EventDispatcher.getInstance();

			eventBus.reset();

			BluetoothScanner.clearAll();
			BluetoothScanner.reset();

		}
	}

	private void loadModules(NodeParser config) {

		// The previous node's modules are replaced. Each module is started before it is stored.
		modules = new Hashtable();

		ModuleBase module = null;
		Vector list = config.getModules();
		Enumeration moduleEntries = list.elements();

		while (moduleEntries.hasMoreElements()) {
			ModuleParser moduleEntry = (ModuleParser) moduleEntries.nextElement();
			module = ComponentFactory.createModule(moduleEntry.getType());
			module.setProperties(moduleEntry.getProperties());
			module.startModule();
			modules.put(moduleEntry.getId(), module);
		}

		refreshCommands();
	}

	public void changeNode(String nodeName) {

		// The previous node is saved only when a non-Dynamic component is running (told by name,
		// so the player does not need the device classes). A settings failure is only logged.
		if (!"".equals(currentNode) && component != null
				&& !"net.pelletix.mud.components.Dynamic".equals(component.getClass().getName())) {
			try {
				DramaManager.getInstance().getDramaModel().put("previousNode",
						currentNode);
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}

		// stop the current node, if any
		stopNode();

		NodeParser config = DramaManager.getInstance().getDrama().getNode(
				nodeName);
		// Falls back to the module table when the drama has no node of that name.
		if (config == null) {
			config = (NodeParser) EventDispatcher.getInstance()
					.getNodes().get(nodeName);
		}

		// Load Component
		component = ComponentFactory.createComponent(config.getComponent());
		// The component must exist before loadModules, because refreshCommands pushes module
		// commands into it.
		component.setProperties(config.getProperties());

		// currentNode changes only after the component has been created.
		currentNode = nodeName;

		// Register Event Handlers
		events = new Vector();
		EventDispatcher eventBus = EventDispatcher.getInstance();
		eventBus.reset();

		Vector handlerEntries = config.getEventHandlers();

		Enumeration enumeration = handlerEntries.elements();

		while (enumeration.hasMoreElements()) {

			EventHandlerParser handlerEntry = (EventHandlerParser) enumeration.nextElement();

			EventHandler eh = ComponentFactory.createHandler(handlerEntry.getHandlerName());
			eh.setActions(handlerEntry.getActions(), handlerEntry.getActionArgs());
			eh.setStoppingEventPropagation(handlerEntry.isStoppingEventPropagation());
			eh.setGuard(handlerEntry.getGuard());
			events.addElement(eh);
			eventBus.register(eh);
		}

		// ---

		EventHandler eh = ComponentFactory.createHandler((moduleStateChangedHandlerClass == null ? (moduleStateChangedHandlerClass = loadClass("net.pelletix.mud.events.ModuleStateChangedHandler"))
				: moduleStateChangedHandlerClass).getName());
		// This built-in handler sends module state changes to a UI refresh and stops further
		// propagation.
		Vector actions = new Vector();
		actions.addElement((refreshUIActionClass == null ? (refreshUIActionClass = loadClass("net.pelletix.mud.actions.RefreshUIAction"))
				: refreshUIActionClass).getName());
		ParameterMap actionArgs = new ParameterMap();
		actionArgs.put("ModuleStateChange", new ParameterMap());
		eh.setActions(actions, actionArgs);
		eh.setStoppingEventPropagation(true);
		eh.setGuard(new ParameterMap());
		events.addElement(eh);
		eventBus.register(eh);

		// ---

		loadModules(config);

		component.startComponent();

		// Send event to notify all MUD Handlers
		Event evNode = new Event((componentStartedHandlerClass == null ? (componentStartedHandlerClass = loadClass("net.pelletix.mud.events.ComponentStartedHandler"))
				: componentStartedHandlerClass), new ParameterMap());
		// The started event is sent only after the component has started.
		EventDispatcher.getInstance().dispatchEvent(evNode);

	}

	private void refreshCommands() {
		Vector commands = new Vector();
		Vector moduleCommands;

		// Commands follow the modules table's enumeration order.
		for (Enumeration e = modules.elements(); e.hasMoreElements();) {
			ModuleBase module = (ModuleBase) e.nextElement();
			moduleCommands = module.getModuleCommands();
			Enumeration mcElements = moduleCommands.elements();

			while (mcElements.hasMoreElements()) {
				commands.addElement(mcElements.nextElement());
			}

		}

		component.setModuleCommands(commands);
	}

	public void updateModuleProperties(String moduleName, ParameterMap props) {
		// Looks in the current node's modules first, then in the drama-wide modules.
		// Commands are refreshed even when neither has the name.
		ModuleBase module = (ModuleBase) modules.get(moduleName);

		if (module == null) {
			module = (ModuleBase) EventDispatcher.getInstance().getModules()
					.get(moduleName);
		}

		if (module != null) {
			module.changeProperties(props);
		}
		refreshCommands();

	}

	public void refresh() {
		refreshCommands();
	}

	private static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// A missing class becomes an Error, not a checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
