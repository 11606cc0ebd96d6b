package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a drama XML document, and the &lt;properties&gt; blocks found all through it.
 */
public final class PropertyParser {

	private PropertyParser() {
	}

	/**
	 * Reads a drama document into the given drama, or into a new one when it is null. The root's
	 * id, name, title and model attributes and its properties, versions, resources, modules,
	 * event handlers and nodes are read; other elements are skipped. A read or parse error is
	 * printed and the drama is returned as far as it got.
	 */
	public static Drama parse(Drama drama, InputStream in) {
		if (drama == null) {
			drama = new Drama();
		}
		KXmlParser xp = new KXmlParser();
		try {
			xp.setInput(in, null);
			int etype = xp.getEventType();
			do {
				if (etype == XmlPullParser.START_TAG) {
					// Each sub-parser reads through its own end tag, so only top-level sections
					// reach this loop.
					String tag = xp.getName();
					if (tag.equals("drama")) {
						drama.setDramaId(xp.getAttributeValue(null, "id"));
						drama.setName(xp.getAttributeValue(null, "name"));
						drama.setTitle(xp.getAttributeValue(null, "title"));
						drama.setModel(xp.getAttributeValue(null, "model"));
					} else if (tag.equals("properties")) {
						// Refs inside this block resolve against the settings the drama had before
						// it, since the new map is set only once the block ends. A later block
						// replaces this one.
						drama.setSettings(parseProperties(drama, new ParameterMap(), xp));
					} else if (tag.equals("versions")) {
						drama.setVersions(parseVersions(xp));
					} else if (tag.equals("resources")) {
						ResourceParser.parseResources(drama, xp);
					} else if (tag.equals("modules")) {
						for (Enumeration e = ModuleParser.parseModules(drama, xp).elements(); e.hasMoreElements();) {
							drama.addHandler((ModuleParser) e.nextElement());
						}
					} else if (tag.equals("eventhandlers")) {
						for (Enumeration e = EventHandlerParser.parseEventHandlers(drama, xp).elements(); e.hasMoreElements();) {
							drama.addHandler((EventHandlerParser) e.nextElement());
						}
					} else if (tag.equals("nodes")) {
						Vector nodes = NodeParser.parseNodes(drama, xp);
						drama.addNodes(nodes);
						for (Enumeration e = nodes.elements(); e.hasMoreElements();) {
							drama.addHandler((NodeParser) e.nextElement());
						}
					}
				}
				// Unknown elements are not skipped as a whole: a section nested in one still
				// reaches this loop.
				etype = xp.next();
			} while (etype != XmlPullParser.END_DOCUMENT);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return drama;
	}

	/**
	 * Reads the &lt;version&gt; elements of a &lt;versions&gt; block, in document order.
	 */
	private static Vector parseVersions(KXmlParser xp) throws IOException, XmlPullParserException {
		xp.require(XmlPullParser.START_TAG, null, "versions");
		Vector versions = new Vector();
		int etype;
		while ((etype = xp.next()) != XmlPullParser.END_DOCUMENT) {
			if (etype == XmlPullParser.START_TAG && xp.getName().equals("version")) {
				versions.addElement(new DramaConfig(xp.getAttributeValue(null, "title"),
						xp.getAttributeValue(null, "startNode"), xp.getAttributeValue(null, "sharedVersions")));
			} else if (etype == XmlPullParser.END_TAG && xp.getName().equals("versions")) {
				break;
			}
		}
		return versions;
	}

	/**
	 * Reads the &lt;property&gt; elements of the &lt;properties&gt; block the parser is on into the
	 * given map, in document order, and returns the map. The parser is left on the block's end
	 * tag.
	 */
	public static ParameterMap parseProperties(Drama drama, ParameterMap into, KXmlParser xp)
			throws IOException, XmlPullParserException {
		// Throws XmlPullParserException unless the parser is on a <properties> start tag.
		xp.require(XmlPullParser.START_TAG, null, "properties");
		int etype;
		while ((etype = xp.next()) != XmlPullParser.END_DOCUMENT) {
			if (etype == XmlPullParser.START_TAG && xp.getName().equals("property")) {
				String key = xp.getAttributeValue(null, "key");
				// A property without a key attribute passes a null key to put.
				into.put(key, parseProperty(drama, xp));
			} else if (etype == XmlPullParser.END_TAG && xp.getName().equals("properties")) {
				break;
			}
		}
		return into;
	}

	/**
	 * Reads one &lt;property&gt; through its end tag. Its value is the named drama setting when it
	 * has a ref (an empty map if the drama has no such setting), a map of its nested properties
	 * when it has any, or else its text, trimmed.
	 */
	private static Object parseProperty(Drama drama, KXmlParser xp) throws IOException, XmlPullParserException {
		// ref must be read now, before next moves the parser off this start tag.
		String ref = xp.getAttributeValue(null, "ref");
		StringBuffer text = new StringBuffer();
		ParameterMap nested = null;
		int etype;
		while ((etype = xp.next()) != XmlPullParser.END_DOCUMENT) {
			// The recursive call reads through the nested end tag, so the break below sees only
			// this property's own end.
			if (etype == XmlPullParser.START_TAG && xp.getName().equals("property")) {
				if (nested == null) {
					nested = new ParameterMap();
				}
				String key = xp.getAttributeValue(null, "key");
				nested.put(key, parseProperty(drama, xp));
			} else if (etype == XmlPullParser.TEXT) {
				// Text around nested properties is gathered too, but dropped when any nested
				// property exists.
				text.append(xp.getText());
			} else if (etype == XmlPullParser.END_TAG && xp.getName().equals("property")) {
				break;
			}
		}
		// ref wins over nested properties and text, which are still read so the parser ends on
		// this end tag.
		if (ref != null) {
			Object setting = drama.getSettings().get(ref);
			return setting != null ? setting : new ParameterMap();
		}
		if (nested != null) {
			return nested;
		}
		// An empty or whitespace-only element gives the empty string.
		return text.toString().trim();
	}
}
