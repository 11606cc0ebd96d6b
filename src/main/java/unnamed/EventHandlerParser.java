package unnamed;

import java.io.IOException;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An event handler read from a &lt;handler&gt; element: the handler class (its event attribute),
 * whether it stops the event, its guard and its actions with their arguments.
 */
public final class EventHandlerParser {
	private String handlerName;
	private boolean stoppingEventPropagation;
	private ParameterMap guard = null;
	private Vector actions = new Vector();
	private ParameterMap actionArgs = new ParameterMap();

	private EventHandlerParser(String handlerName, boolean stoppingEventPropagation) {
		this.handlerName = handlerName;
		this.stoppingEventPropagation = stoppingEventPropagation;
	}

	/**
	 * Returns the class name of the handler.
	 */
	public final String getHandlerName() {
		return handlerName;
	}

	public final boolean isStoppingEventPropagation() {
		return stoppingEventPropagation;
	}

	/**
	 * Returns the guard's properties, or null when the handler has no &lt;guard&gt;, which the
	 * handlers read as "match every event".
	 */
	public final ParameterMap getGuard() {
		return guard;
	}

	/**
	 * Returns the class names of the actions, in document order.
	 */
	public final Vector getActions() {
		return actions;
	}

	/**
	 * Returns one argument map per action, in the order of getActions(), keyed "0", "1", ...; an
	 * action without properties has an empty map.
	 */
	public final ParameterMap getActionArgs() {
		return actionArgs;
	}

	/**
	 * Reads the &lt;handler&gt; elements of the &lt;eventhandlers&gt; block the parser is on, in
	 * document order, leaving the parser on the block's end tag.
	 */
	public static Vector parseEventHandlers(Drama drama, KXmlParser xp) throws IOException, XmlPullParserException {
		// Throws unless the parser is on an eventhandlers start tag.
		xp.require(XmlPullParser.START_TAG, null, "eventhandlers");
		Vector handlers = new Vector();
		int etype;
		// Ends at the block's end tag, or at the end of the document when the block is never
		// closed.
		while ((etype = xp.next()) != XmlPullParser.END_DOCUMENT) {
			// Only handler elements are read; other elements are skipped, though the loop still
			// walks through their content.
			if (etype == XmlPullParser.START_TAG && xp.getName().equals("handler")) {
				handlers.addElement(parseHandler(drama, xp));
			} else if (etype == XmlPullParser.END_TAG && xp.getName().equals("eventhandlers")) {
				break;
			}
		}
		return handlers;
	}

	private static EventHandlerParser parseHandler(Drama drama, KXmlParser xp) throws IOException, XmlPullParserException {
		// A missing event attribute gives a null name. Only the exact value "true" stops
		// propagation; anything else or no attribute gives false.
		EventHandlerParser handler = new EventHandlerParser(xp.getAttributeValue(null, "event"),
				"true".equals(xp.getAttributeValue(null, "stopEventPropagation")));
		int etype;
		while ((etype = xp.next()) != XmlPullParser.END_DOCUMENT) {
			if (etype == XmlPullParser.START_TAG && xp.getName().equals("guard")) {
				// A second guard replaces the first.
				handler.guard = parseBlock(drama, xp, "guard");
			} else if (etype == XmlPullParser.START_TAG && xp.getName().equals("action")) {
				// The key is taken before the name is added, so the first action is "0", matching
				// its index in actions.
				String key = String.valueOf(handler.actions.size());
				handler.actions.addElement(xp.getAttributeValue(null, "name"));
				// parseBlock reads through the action's end tag, so the loop goes on after it.
				handler.actionArgs.put(key, parseBlock(drama, xp, "action"));
			} else if (etype == XmlPullParser.END_TAG && xp.getName().equals("handler")) {
				break;
			}
		}
		return handler;
	}

	/**
	 * Reads the properties inside the named element through its end tag; an empty map if it has
	 * none.
	 */
	private static ParameterMap parseBlock(Drama drama, KXmlParser xp, String element)
			throws IOException, XmlPullParserException {
		ParameterMap properties = new ParameterMap();
		int etype;
		while ((etype = xp.next()) != XmlPullParser.END_DOCUMENT) {
			if (etype == XmlPullParser.START_TAG && xp.getName().equals("properties")) {
				// Several properties blocks merge into the same map.
				PropertyParser.parseProperties(drama, properties, xp);
			} else if (etype == XmlPullParser.END_TAG && xp.getName().equals(element)) {
				break;
			}
		}
		return properties;
	}
}
