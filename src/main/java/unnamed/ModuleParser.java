package unnamed;

import java.io.IOException;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A module read from a &lt;module&gt; element: its id, its class name (type) and its properties.
 */
public final class ModuleParser {
	private String id;
	private String type;
	private ParameterMap properties = new ParameterMap();

	private ModuleParser(String id, String type) {
		this.id = id;
		this.type = type;
	}

	public final String getId() {
		return id;
	}

	/**
	 * Returns the module's class name.
	 */
	public final String getType() {
		return type;
	}

	/**
	 * Returns the module's properties, an empty map if it has none.
	 */
	public final ParameterMap getProperties() {
		return properties;
	}

	/**
	 * Reads the &lt;module&gt; elements of the &lt;modules&gt; block the parser is on, in document
	 * order, leaving the parser on the block's end tag.
	 */
	public static Vector parseModules(Drama drama, KXmlParser xp) throws IOException, XmlPullParserException {
		// Throws XmlPullParserException unless the parser is on a <modules> start tag.
		xp.require(XmlPullParser.START_TAG, null, "modules");
		Vector modules = new Vector();
		int etype;
		while ((etype = xp.next()) != XmlPullParser.END_DOCUMENT) {
			// A <module> start tag at any depth counts, and other elements are passed over.
			// Without the end tag, reading stops at document end.
			if (etype == XmlPullParser.START_TAG && xp.getName().equals("module")) {
				modules.addElement(parseModule(drama, xp));
			} else if (etype == XmlPullParser.END_TAG && xp.getName().equals("modules")) {
				break;
			}
		}
		return modules;
	}

	private static ModuleParser parseModule(Drama drama, KXmlParser xp) throws IOException, XmlPullParserException {
		// A missing id or type attribute leaves that value null.
		ModuleParser module = new ModuleParser(xp.getAttributeValue(null, "id"), xp.getAttributeValue(null, "type"));
		int etype;
		while ((etype = xp.next()) != XmlPullParser.END_DOCUMENT) {
			if (etype == XmlPullParser.START_TAG && xp.getName().equals("properties")) {
				// A second properties block replaces the first.
				module.properties = PropertyParser.parseProperties(drama, new ParameterMap(), xp);
			} else if (etype == XmlPullParser.END_TAG && xp.getName().equals("module")) {
				break;
			}
		}
		return module;
	}
}
