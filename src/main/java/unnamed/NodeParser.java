package unnamed;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Node read from an XML configuration, with its id, component type,
 * properties, modules and event handlers.
 */
public final class NodeParser {

    /**
	 * Id of the node.
	 */
	private String id;

	/**
	 * Component type.
	 */
	private String component;

	/**
	 * Properties of the node.
	 */
	private ParameterMap properties;

	/**
	 * Modules included in the node.
	 */
	private Vector modules = new Vector();

	/**
	 * Event handlers included in the node.
	 */
	private Vector eventHandlers = new Vector();

	/**
	 * Constructs a node.
	 * 
	 * @param id the identifier for the node
	 * 
	 * @param type the node type
	 */
	private NodeParser(String id, String type) {
		this.id = id;
		component = type;
	}

	/**
	 * Returns the component type of the node.
	 * 
	 * @return the component type
	 */
	public String getComponent() {
		return component;
	}

	/**
	 * Returns the node id.
	 * 
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * Returns the node properties.
	 * 
	 * @return the properties
	 */
	public ParameterMap getProperties() {
		return properties;
	}

	/**
	 * Returns the vector with modules for the node.
	 * 
	 * @return the module vector
	 */
	public Vector getModules() {
		return modules;
	}

	/**
	 * Returns the vector with event handlers for the node.
	 * 
	 * @return the event vector
	 */
	public Vector getEventHandlers() {
		return eventHandlers;
	}

	/**
	 * Parser for a single node.
	 * 
	 * @param drama Drama instance as context for the parsing
	 * 
	 * @param xp XML parser for reading the XML data
	 * 
	 * @return the node
	 * 
	 * @throws IOException if an I/O error occurred while reading the XML data
	 *          
	 * @throws XmlPullParserException if the XML data could not be parsed
	 * 
	 */
	private static NodeParser parseNode(Drama drama, KXmlParser xp) throws IOException, XmlPullParserException {
		// This flag becomes true only on the matching "node" end tag. Unknown child elements are
		// skipped without ending the loop.
		boolean done = false;

		xp.require(XmlPullParser.START_TAG, null, "node");

		// Either attribute may be absent; the node then keeps whatever getAttributeValue returns for
		// it.
		String id = xp.getAttributeValue((String)null, "id");
		String type = xp.getAttributeValue((String)null, "component");
		NodeParser node = new NodeParser(id, type);

        try {
			while (!done) {
				switch (xp.next()) {
					case XmlPullParser.START_TAG:
						String elementName = xp.getName();
						if (elementName.equals("properties")) {
							ParameterMap properties = new ParameterMap();
							PropertyParser.parseProperties(drama, properties, xp);
							// A repeated properties, modules or eventhandlers element replaces the
							// earlier one instead of merging with it.
							node.properties = properties;
						} else if (elementName.equals("modules")) {
							Vector modules = ModuleParser.parseModules(drama, xp);
							node.modules = modules;
						} else if (elementName.equals("eventhandlers")) {
							Vector eventHandlers = EventHandlerParser.parseEventHandlers(drama, xp);
							node.eventHandlers = eventHandlers;
						}
						break;
					case XmlPullParser.END_TAG:
						// An end tag for any nested element other than "node" does not stop the
						// loop.
						if (xp.getName().equals("node")) {
							done = true;
						}
						break;
				}
			}
		} catch(RuntimeException e) {
            // The node id and type are logged before the exception is rethrown, so the failing
            // node can be found while the caller still sees the original exception.
            System.err.println("Error parsing node " + node.id + " with type " + node.component);
            e.printStackTrace();
            throw e;
        }

		return node;
	}

	/**
	 * Parser for mulitple nodes.
	 * 
	 * @param drama Drama instance as context for the parsing.
	 * 
	 * @param xp XML parser for reading the XML data
	 *  
	 * @return a vector with the nodes
	 * 
	 * @throws IOException if an I/O error occurred while reading the XML data
	 * 
	 * @throws XmlPullParserException if the XML data could not be parsed
	 * 
	 */
	public static Vector parseNodes(Drama drama, KXmlParser xp) throws IOException, XmlPullParserException {
		Vector nodes = new Vector();
		boolean done = false;

		xp.require(XmlPullParser.START_TAG, null, "nodes");

		// Only "node" children are parsed. The loop runs until the "nodes" end tag, and the
		// returned vector keeps document order.
		while (!done) {
			switch (xp.next()) {
				case XmlPullParser.START_TAG:
					String elementName = xp.getName();
					if (elementName.equals("node")) {
					    nodes.addElement(parseNode(drama, xp));
					}
					break;
				case XmlPullParser.END_TAG:
					if (xp.getName().equals("nodes")) {
					    done = true;
					}
					break;
			}
		}
		return nodes;
	}
}
