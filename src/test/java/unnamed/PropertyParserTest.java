/*
 * Checks what PropertyParser builds from the shipped drama.xml and from small inline documents. It
 * covers the drama id, versions with their start nodes, nodes with properties, modules and event
 * handlers, and guards. It also covers ordered actions with their argument maps, settings reached
 * through ref, and each version's resources including shared sets. One test loads every class the
 * shipped drama names, and one parses truncated XML to see what survives. The helpers pick out a
 * node's handlers in document order and join enumerations with "|" separators.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class PropertyParserTest {

	/**
	 * Handler and action names in the drama are full class names, so tests compare against these
	 * prefixes plus a simple name.
	 */
	private static final String EVENTS = "net.pelletix.mud.events.";
	private static final String ACTIONS = "net.pelletix.mud.actions.";

	private static Drama parse(String xml) throws Exception {
		return PropertyParser.parse(null, new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	private static Drama shipped() {
		// Checked so a missing resource fails with a clear message rather than reaching the parser
		// as null.
		InputStream in = PropertyParserTest.class.getResourceAsStream("/drama.xml");
		assertNotNull("/drama.xml is shipped", in);
		return PropertyParser.parse(null, in);
	}

	private static String joined(Enumeration e) {
		StringBuffer sb = new StringBuffer();
		while (e.hasMoreElements()) {
			sb.append(e.nextElement()).append('|');
		}
		return sb.toString();
	}

	/** The handlers of a node for one event, in document order. */
	private static Vector handlers(NodeParser node, String event) {
		// Keeps document order, so index 0 is the first handler written for the event.
		Vector v = new Vector();
		for (Enumeration e = node.getEventHandlers().elements(); e.hasMoreElements();) {
			EventHandlerParser h = (EventHandlerParser) e.nextElement();
			if (h.getHandlerName().equals(EVENTS + event)) {
				v.addElement(h);
			}
		}
		return v;
	}

	@Test
	public void shippedDramaStartsAtAMenuThatLeadsToEveryNode() {
		Drama d = shipped();
		assertEquals("speciale", d.getDramaId());
		DramaConfig version = d.getVersion("Standard");
		NodeParser menu = d.getNode(version.getStartNode());
		assertEquals("net.pelletix.mud.components.Choice", menu.getComponent());
		assertTrue(d.getHandlers().getNodes().containsKey("menu"));

		// every choice of the menu and of its "More" has a guarded handler, and each leads to a
		// node of the drama, back to the menu, or ends the drama
		Hashtable reached = new Hashtable();
		// Pass 0 checks the start menu, pass 1 its "more" node.
		for (int m = 0; m < 2; m++) {
			NodeParser node = m == 0 ? menu : d.getNode("more");
			ParameterMap choices = (ParameterMap) node.getProperties().get("choices");
			Vector selected = handlers(node, "ChoiceSelectedHandler");
			// Equal counts plus each guard naming a real choice means each choice has one handler.
			assertEquals(choices.size(), selected.size());
			for (Enumeration e = selected.elements(); e.hasMoreElements();) {
				EventHandlerParser h = (EventHandlerParser) e.nextElement();
				assertTrue(choices.contains(h.getGuard().get("choice")));
				String action = (String) h.getActions().firstElement();
				if (action.equals(ACTIONS + "GotoNodeAction")) {
					// Action arguments are keyed by position as a string, so "0" is the first
					// action's map, holding the target under "node".
					String target = (String) ((ParameterMap) h.getActionArgs().get("0")).get("node");
					assertNotNull(target, d.getNode(target));
					reached.put(target, target);
				} else if (!action.equals(ACTIONS + "ReturnToMenuAction")) {
					assertEquals(ACTIONS + "EndDramaAction", action);
					assertEquals(0, ((ParameterMap) h.getActionArgs().get("0")).size());
				}
			}
		}
		// The node id is both key and value, so a node reached from several choices counts once:
		// 15 distinct targets.
		assertEquals(15, reached.size());

		// a tag handler that matches stops the event before the catch-all one
		Vector tags = handlers(d.getNode("tag-scan"), "TagHandler");
		// The guarded tag handler comes first and stops the event, and the second has a null
		// guard, so it takes any tag.
		assertTrue(((EventHandlerParser) tags.elementAt(0)).isStoppingEventPropagation());
		assertEquals("http://media.example/speciale/tag/A1B2",
				((EventHandlerParser) tags.elementAt(0)).getGuard().get("url"));
		assertNull(((EventHandlerParser) tags.elementAt(1)).getGuard());

		// actions keep their order and their own arguments
		EventHandlerParser remember = (EventHandlerParser) handlers(d.getNode("model"), "ButtonPressedHandler").elementAt(0);
		assertEquals(ACTIONS + "SetInModelAction|" + ACTIONS + "ChangeModulePropertiesAction|" + ACTIONS
				+ "RefreshUIAction|", joined(remember.getActions().elements()));
		// Argument "1" belongs to the second action, ChangeModuleProperties, and "2" to RefreshUI,
		// which has none but still gets an empty map.
		assertEquals("remember", ((ParameterMap) remember.getActionArgs().get("1")).get("moduleId"));
		assertEquals(0, ((ParameterMap) remember.getActionArgs().get("2")).size());

		// nested arguments and drama-wide handlers
		EventHandlerParser post = (EventHandlerParser) handlers(d.getNode("web-service"), "ComponentStartedHandler").elementAt(0);
		// A property can hold a nested map, here the first action's "service".
		ParameterMap service = (ParameterMap) ((ParameterMap) post.getActionArgs().get("0")).get("service");
		assertEquals("service.example", service.get("server"));
		EventHandlerParser failed = (EventHandlerParser) d.getHandlers().getEventHandlers().firstElement();
		assertEquals(EVENTS + "HTTPPostFailedHandler", failed.getHandlerName());
		assertEquals("/service/quiz.php", failed.getGuard().get("servicename"));

		// a module's properties; a style given by ref is the drama setting itself
		ModuleParser sound = (ModuleParser) d.getNode("sound").getModules().firstElement();
		assertEquals("net.pelletix.mud.modules.SoundPlayer", sound.getType());
		assertEquals("tune", sound.getProperties().get("soundResource"));
		// assertSame: a ref yields the setting's own map object, not an equal copy.
		assertSame(d.getSettings().get("instructionStyle"), d.getNode("instruction").getProperties().get("style"));

		// resources
		ResourceParser tune = (ResourceParser) d.getItemsForVersion("Standard").get("tune");
		assertEquals("sound", tune.getTarget());
		assertEquals("tune.wav", tune.getFileName());
		assertEquals("http://media.example/speciale", d.getBaseUrl());
	}

	@Test
	public void shippedDramaNamesOnlyClassesThatExist() throws Exception {
		Drama d = shipped();
		// Collects every component, module type, handler event name and action name, covering both
		// the drama-wide handlers and each node's.
		Vector names = new Vector();
		Vector handlerLists = new Vector();
		handlerLists.addElement(d.getHandlers().getEventHandlers());
		for (Enumeration n = d.getHandlers().getNodes().elements(); n.hasMoreElements();) {
			NodeParser node = (NodeParser) n.nextElement();
			names.addElement(node.getComponent());
			for (Enumeration m = node.getModules().elements(); m.hasMoreElements();) {
				names.addElement(((ModuleParser) m.nextElement()).getType());
			}
			handlerLists.addElement(node.getEventHandlers());
		}
		for (Enumeration l = handlerLists.elements(); l.hasMoreElements();) {
			for (Enumeration h = ((Vector) l.nextElement()).elements(); h.hasMoreElements();) {
				EventHandlerParser handler = (EventHandlerParser) h.nextElement();
				names.addElement(handler.getHandlerName());
				for (Enumeration a = handler.getActions().elements(); a.hasMoreElements();) {
					names.addElement(a.nextElement());
				}
			}
		}
		StringBuffer missing = new StringBuffer();
		for (Enumeration e = names.elements(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			try {
				// Passing false for initialize only checks the class can be found, so no static
				// initializer runs.
				Class.forName(name, false, getClass().getClassLoader());
			} catch (ClassNotFoundException ex) {
				// Each missing name is listed once; the trailing space keeps one name from
				// matching inside a longer one.
				if (missing.toString().indexOf(name + " ") < 0) {
					missing.append(name).append(' ');
				}
			}
		}
		// Comparing with "" makes a failure print the missing class names.
		assertEquals("", missing.toString());
	}

	@Test
	public void grammar() throws Exception {
		Drama d = parse("<drama id='g'><unknown><properties><property key='x'>no</property></properties></unknown>"
				+ "<properties><property key='look'><property key='form'><property key='bgColor'>ff</property></property></property></properties>"
				+ "<versions><version title='A' startNode='n' sharedVersions='set'/><version title='B' startNode='n' sharedVersions=''/></versions>"
				+ "<resources baseUrl='http://h/b'><resource handle='r' filename='f' type='text/plain' sizeInBytes='3' source='s'/>"
				+ "<resourceSet id='set'><resource handle='shared' filename='g' type='' sizeInBytes='1' source='s' target='t'/></resourceSet></resources>"
				+ "<modules><module id='m' type='T'/></modules>"
				+ "<eventhandlers><handler event='E'><guard/><action name='A1'/><action name='A2'><properties><property key='k'> v </property></properties></action></handler></eventhandlers>"
				+ "<nodes><node id='n' component='C'><properties/><eventhandlers/></node>"
				+ "<node id='o' component='C'><properties>"
				+ "<property key='a'> one\n </property><property key='b'><property key='z'>1</property><property key='y'>2</property></property>"
				+ "<property key='c' ref='look'/><property key='d' ref='none'/><property key='a'>three</property>"
				+ "</properties></node></nodes></drama>");
		assertEquals("g", d.getDramaId());
		// Properties under an unknown element are dropped rather than merged into the settings.
		assertFalse(d.getSettings().containsKey("x"));

		// a node with an empty properties element has an empty map, no modules and no handlers
		NodeParser n = d.getNode("n");
		assertEquals(0, n.getProperties().size());
		assertEquals(0, n.getModules().size() + n.getEventHandlers().size());

		// text is trimmed; nested properties keep document order; a ref gives the setting, or an
		// empty map for an unknown one; a repeated key takes the earlier one's place
		ParameterMap p = d.getNode("o").getProperties();
		// Key "a" appears twice, so its first value is "three", kept in the earlier slot.
		assertEquals("three", p.elements().nextElement());
		// joined gives "1|2|", which becomes "12"; z before y shows nested properties keep
		// document order, not key order.
		assertEquals("12", joined(((ParameterMap) p.get("b")).elements()).replace("|", ""));
		assertSame(d.getSettings().get("look"), p.get("c"));
		// An unknown ref gives an empty map, equal to a new ParameterMap.
		assertEquals(new ParameterMap(), p.get("d"));

		// drama-wide module and handler; an empty guard is an empty map; an action without
		// properties still gets its (empty) argument map
		assertEquals("T", ((ModuleParser) d.getHandlers().getModules().firstElement()).getType());
		EventHandlerParser h = (EventHandlerParser) d.getHandlers().getEventHandlers().firstElement();
		assertEquals(0, h.getGuard().size());
		assertFalse(h.isStoppingEventPropagation());
		// A1 has no properties yet still gets map "0"; A2's " v " comes back trimmed as "v".
		assertEquals(0, ((ParameterMap) h.getActionArgs().get("0")).size());
		assertEquals("v", ((ParameterMap) h.getActionArgs().get("1")).get("k"));

		// a version's shared set adds its resources to the drama's own
		assertEquals(2, d.getItemsForVersion("A").size());
		assertEquals(1, d.getItemsForVersion("B").size());
		assertEquals("t", ((ResourceParser) d.getItemsForVersion("A").get("shared")).getTarget());
		// The test expects a resource with no target attribute to take its source, "s", as target.
		assertEquals("s", ((ResourceParser) d.getItemsForVersion("B").get("r")).getTarget());
		// The test expects type text/plain to add ".txt" to filename "f".
		assertEquals("f.txt", ((ResourceParser) d.getItemsForVersion("B").get("r")).getFileName());
	}

	@Test
	public void brokenXmlGivesTheDramaAsFarAsItWasRead() throws Exception {
		Drama d = parse("<drama id='x'><versions><version title='A' startNode='n'/></versions><nodes><node id='n'");
		assertEquals("x", d.getDramaId());
		// The version read before the XML broke off is kept.
		assertEquals(1, d.getVersions().size());
		// The unfinished node "n" is not added.
		assertNull(d.getNode("n"));
	}
}
