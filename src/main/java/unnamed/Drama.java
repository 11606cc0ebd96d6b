/*
 * Holds one drama's metadata and registries: resource parsers by handle, shared-item tables keyed
 * by a versions string, nodes by id, versions by title, global resource locators, settings and
 * event handlers. getItemsForVersion combines three sources into one table in a fixed order, so
 * later sources override earlier ones for the same handle. setVersions must run before getVersion
 * or getItemsForVersion, because an unknown title throws NoSuchElementException.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Class containing all information about a drama. Instances of this class are
 * constructed during the XML parsing and used in all aspects of the drama
 * throughout its lifetime.
 * 
 */
public final class Drama {
	private String title = null;
	private String dramaId = null;
	private String name = null;
	private String model = null;
	private String baseUrl = null;

	/**
	 * Resource parsers keyed by handle; adding another item with the same handle replaces the
	 * earlier one.
	 */
	private Hashtable ioByKey = new Hashtable();
	/**
	 * Keyed by the exact string given to addSharedItems, which getItemsForVersion matches against
	 * a version's getSharedVersions value.
	 */
	private Hashtable sharedItemsByVersion = new Hashtable();
	/**
	 * Filled only through addNodes, which rejects a second node with an id already present.
	 */
	private Hashtable nodesById = new Hashtable();
	/**
	 * Replaced as a whole by each setVersions call, not merged with earlier versions.
	 */
	private Hashtable versionsByTitle = new Hashtable();
	private Hashtable globalResources = new Hashtable();
	private ParameterMap settings = new ParameterMap();
	private HandlerList handlers = new HandlerList();

	public Drama() {

	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getModel() {
		return model;
	}

	public final void setModel(String model) {
		this.model = model;
	}

	public final String getTitle() {
		return title;
	}

	public final void setDramaId(String dramaId) {
		this.dramaId = dramaId;
	}

	public final String getDramaId() {
		return dramaId;
	}

	public final void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public final String getBaseUrl() {
		return baseUrl;
	}

	public final void addSharedItems(String versions, Hashtable sharedItems) {
		sharedItemsByVersion.put(versions, sharedItems);
	}

	public final void addItem(ResourceParser io) {
		ioByKey.put(io.getHandle(), io);
	}

	public final void addNodes(Vector nodes) {
		for (Enumeration e = nodes.elements(); e.hasMoreElements();) {
			NodeParser node = (NodeParser) e.nextElement();
			this.addNode(node);
		}
	}

	private void addNode(NodeParser node) {
		// If a duplicate id throws, the nodes earlier in the same vector are already stored and
		// stay registered.
		if (nodesById.containsKey(node.getId())) {
			throw new RuntimeException("Duplicate node id: " + node.getId());
		}

		nodesById.put(node.getId(), node);
	}

	public final void addGlobalResource(ResourceParser io, String url) {
		// Global resources are downloaded into, and looked up in, the drama's globalres directory.
		io.setTarget("globalres");
		// The locator is keyed by the resource's handle, so a later global resource with the same
		// handle replaces it.
		GlobalResourceLocator locator = new GlobalResourceLocator(this, url, io);
		globalResources.put(io.getHandle(), locator);
	}

	public final void addHandler(EventHandlerParser h) {
		handlers.addEventHandler(h);
	}

	/**
	 * Keys without a matching global resource are skipped, and the result follows key order: keys
	 * [a, x, b] with x unknown give [locator a, locator b].
	 */
	public final Vector getGlobalResources(Vector keys) {
		Vector globalResources = new Vector();
		for (Enumeration e = keys.elements(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			GlobalResourceLocator globalResourceLocator = findGlobalResource(key);
			if (globalResourceLocator != null) {
				globalResources.addElement(globalResourceLocator);
			}
		}
		return globalResources;
	}

	/**
	 * Linear scan over the keys using equals; a null key matches nothing and returns null instead
	 * of reaching Hashtable.get.
	 */
	private GlobalResourceLocator findGlobalResource(String key) {
		Enumeration keysEnum = globalResources.keys();
		while (keysEnum.hasMoreElements()) {
			String curKey = (String) keysEnum.nextElement();
			if (curKey.equals(key)) {
				return (GlobalResourceLocator) globalResources.get(curKey);
			}
		}
		return null;
	}

	public final void addHandler(ModuleParser h) {
		handlers.addModule(h);
	}

	public final void addHandler(NodeParser n) {
		handlers.addNode(n);
	}

	public final HandlerList getHandlers() {
		return handlers;
	}

	/**
	 * Items are merged in three steps: shared items, then the drama's own items, then global
	 * resources. Each later put wins, so a global resource with handle h replaces an own item h,
	 * which in turn replaces a shared item h.
	 */
	public final Hashtable getItemsForVersion(String versionTitle) {
		Hashtable ios = new Hashtable();
		// get the version requested
		DramaConfig version = this.getVersion(versionTitle);
		// Get any sharedversions it may have
		String shared = version.getSharedVersions();
		// Shared items are merged only when the version names a non-empty shared string, and a
		// table for that string must already be registered through addSharedItems.
		if (shared != null ? !shared.equals("") : false) {
			Hashtable sharedVers = (Hashtable) sharedItemsByVersion.get(shared);
			// Add all common elements to the hashtable
			for (Enumeration e = sharedVers.elements(); e.hasMoreElements();) {
				ResourceParser io = (ResourceParser) e.nextElement();
				ios.put(io.getHandle(), io);
			}
		}

		// Add all then none-shared items
		for (Enumeration elementEnum = ioByKey.elements(); elementEnum
				.hasMoreElements();) {
			ResourceParser io = (ResourceParser) elementEnum.nextElement();
			ios.put(io.getHandle(), io);
		}

		// Add global resources
		for (Enumeration elementEnum = globalResources.elements(); elementEnum
				.hasMoreElements();) {
			GlobalResourceLocator locator = (GlobalResourceLocator) elementEnum.nextElement();
			ios.put(locator.resource.getHandle(), locator.resource);
		}

		return ios;
	}

	public final DramaConfig getVersion(String title) {
		if (versionsByTitle.containsKey(title)) {
			return (DramaConfig) versionsByTitle.get(title);
		}
		throw new NoSuchElementException("Found no version with title: "
				+ title);
	}

	/**
	 * Versions with equal titles collapse to the last one in the list.
	 */
	public final void setVersions(Vector verList) {
		Hashtable versions = new Hashtable();
		for (Enumeration versionEnum = verList.elements(); versionEnum
				.hasMoreElements();) {
			DramaConfig version = (DramaConfig) versionEnum.nextElement();
			versions.put(version.getTitle(), version);
		}
		this.versionsByTitle = versions;
	}

	/**
	 * Order follows Hashtable enumeration, not the order passed to setVersions.
	 */
	public final Vector getVersions() {
		Vector versions = new Vector(versionsByTitle.size());
		for (Enumeration versionEnum = versionsByTitle.elements(); versionEnum
				.hasMoreElements();) {
			Object version = versionEnum.nextElement();
			versions.addElement(version);
		}
		return versions;
	}

	public final void setSettings(ParameterMap settings) {
		this.settings = settings;
	}

	public final ParameterMap getSettings() {
		return settings;
	}

	/**
	 * Returns null for an id that no added node has.
	 */
	public final NodeParser getNode(String key) {
		return (NodeParser) this.nodesById.get(key);
	}

}
