/*
 * Drives the drama player end to end on an emulated phone. A one-time setup starts the phone,
 * writes a picture file where a download would store it, saves the chosen version and parses the
 * shipped drama. It also registers drama-wide handlers that record fired events into Heard.events.
 * Each test starts a drama at a node through DramaManager2, presses keys, and polls with
 * Phone.waitFor for the expected node, text, recorded event or painted pixels, giving up after
 * five seconds. Tests share the static drama, the saved version information and the app model, and
 * the recorded events are cleared before each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import harness.Heard;
import harness.Phone;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The player on the emulated phone: the shipped /drama.xml is started with DramaManager2 (as the
 * MIDlet does once the drama is configured), then driven with the phone's keys.
 */
public class PlayerPhoneTest {

	/**
	 * Key codes handed to Phone.press: down moves the focus, fire picks the focused entry, and the
	 * left soft key triggers a node's button or opens its command menu.
	 */
	private static final int DOWN = -2, FIRE = -5, LEFT_SOFT = -6;

	/**
	 * Parsed once in start and played by most tests; inline dramas are parsed per test instead.
	 */
	private static Drama drama;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start(SplashTestMidlet.class.getName());
		// The drama's image "logo" (target img, file logo, a PNG) as the download would have stored it.
		File img = new File(Phone.HOME, ".microemulator/filesystem/c/other/speciale/img");
		// mkdirs creates every missing directory on the path so the write below has a target; an
		// already existing path is fine.
		img.mkdirs();
		// A blank 20 x 10 image; aPictureShowsTheImageFromTheDramasResources checks exactly these
		// dimensions to show the file was the one loaded.
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", new File(img, "logo.res"));
		drama = PropertyParser.parse(null, PlayerPhoneTest.class.getResourceAsStream("/drama.xml"));
		// With "Standard" saved for "speciale", play(drama, null) starts at that version's start
		// node, which is "menu".
		saveVersion("speciale", "Standard");
		// Drama-wide handlers that note the events the player and the components fire.
		EventDispatcher.getInstance().loadConfig(parse("<drama id='heard'><eventhandlers>"
				+ heard("ComponentStartedHandler") + heard("ButtonPressedHandler") + heard("ChoiceSelectedHandler")
				+ heard("IfActionResponseHandler") + "</eventhandlers></drama>").getHandlers());
	}

	private static String heard(String handler) {
		// For example, heard("ButtonPressedHandler") gives a handler for the events package's
		// ButtonPressedHandler whose only action is harness.Heard.
		return "<handler event='net.pelletix.mud.events." + handler + "'><action name='harness.Heard'/></handler>";
	}

	private static Drama parse(String xml) throws Exception {
		// Inline dramas go through the same parser as the shipped file, read from their UTF-8
		// bytes.
		return PropertyParser.parse(null, new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	/** What the download stores before a drama is played: the chosen version and the directory. */
	private static void saveVersion(String dramaId, String version) {
		// For "speciale" the directory is "c/other/speciale/", the parent of the img folder that
		// start writes logo.res into.
		DramaInformation info = new DramaInformation();
		info.setDramaId(dramaId);
		info.setVersion(version);
		info.setDirectory("c/other/" + dramaId + "/");
		DramaManager.getInstance().saveDramaInfo(info);
	}

	@Before
	public void clear() {
		// Heard.events is static and would otherwise collect across tests; the tests that compare
		// the whole list with toString depend on starting from empty.
		Heard.events.removeAllElements();
	}

	private static void play(final Drama d, final String node) {
		// The start runs through ExecutionContext.execute rather than directly, so callers must
		// wait for the node with waitForNode instead of reading the screen at once.
		ExecutionContext.getInstance().execute(new Runnable() {
			public void run() {
				DramaManager2.getInstance().startDrama(d, node);
			}
		});
	}

	private static Screen screen() {
		return ExecutionContext.getInstance().getCurrentScreen();
	}

	private static String title(Screen s) {
		// A screen's first child is read as its title box, and the cast fails if that child is not
		// a BoxElement.
		return ((BoxElement) s.getChild(0)).getText();
	}

	/** The texts an element shows, each followed by "|"; a list's items as its renderer draws them. */
	private static String texts(Element e) {
		StringBuffer b = new StringBuffer();
		if (e instanceof BoxElement) {
			b.append(((BoxElement) e).getText()).append('|');
		} else if (e instanceof LabelElement) {
			b.append(((LabelElement) e).getText()).append('|');
		} else if (e instanceof Cell) {
			Cell list = (Cell) e;
			for (int i = 0; i < list.getItems().size(); i++) {
				b.append(texts(list.getRenderer().getCellComponent(list, list.getItems().get(i), i, false)));
			}
		} else if (e instanceof Widget) {
			for (int i = 0; i < ((Widget) e).getChildCount(); i++) {
				b.append(texts(((Widget) e).getChild(i)));
			}
		}
		return b.toString();
	}

	private static void waitForNode(final String node) {
		// The failure message names the node actually reached, which makes a wrong transition easy
		// to read.
		assertTrue("node " + node + ", is " + DramaManager2.getInstance().getCurrentNode(),
				Phone.waitFor(new Phone.Condition() {
					public boolean holds() {
						// An AlertDialogs screen does not count, so the test does not go on while
						// such a dialog is current.
						return node.equals(DramaManager2.getInstance().getCurrentNode()) && screen() != null
								&& !(screen() instanceof AlertDialogs);
					}
				}, 5000));
	}

	private static void waitForText(final String text) {
		assertTrue("screen shows " + text, Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				// The appended "|" anchors the end of the match, so a text is not found inside a
				// longer one that merely starts with it; the start is not anchored.
				return texts(screen()).indexOf(text + "|") >= 0;
			}
		}, 5000));
	}

	private static void waitForHeard(final String event) {
		assertTrue("heard " + event + " in " + Heard.events, Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				// The event may be recorded after the key press returns, so this polls instead of
				// checking once.
				return Heard.events.contains(event);
			}
		}, 5000));
	}

	private static void pressTimes(int key, int times) {
		for (int i = 0; i < times; i++) {
			Phone.press(key);
		}
	}

	@Test
	public void startingADramaShowsTheStartNodeOfItsVersion() {
		play(drama, null);
		waitForNode("menu");
		assertTrue(screen() instanceof Screen);
		String shown = texts(screen());
		assertTrue(shown, shown.startsWith("|What do you want to try?|Instruction|Picture|Picture and text|Route|"));
		assertTrue(shown, shown.endsWith("|Scan a tag|More|"));
		// Only one event is recorded: the menu's start fires ComponentStartedHandler with empty
		// data.
		assertEquals("[ComponentStartedHandler - {}]", Heard.events.toString());
	}

	@Test
	public void pickingAChoiceFiresChoiceSelectedAndGoesToItsNode() {
		play(drama, "menu");
		waitForNode("menu");
		// Down moves the focus from the first option to the fourth, fire picks it.
		pressTimes(DOWN, 3);
		Phone.press(FIRE);
		waitForNode("route");
		// The recorded data {choice=Route} is the picked choice's text, the same key the node's
		// guarded handlers match on.
		waitForHeard("ChoiceSelectedHandler - {choice=Route}");
		// The route: its title and its numbered steps.
		assertEquals("Route", title(screen()));
		String shown = texts(screen());
		assertTrue(shown, shown.indexOf("|1 route.route_of 3.\nGo to the main entrance.|") >= 0);
		assertTrue(shown, shown.indexOf("|3 route.route_of 3.\nFind the paintings.|") >= 0);
		// and its list paints them: two lines of text a step
		final Cell steps = (Cell) ((Widget) screen().getChild(1)).getChild(0);
		assertTrue("six lines of text painted", Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				// Painting follows the node change, so this is polled; three steps of two lines
				// each give 6 separate inked runs.
				return inkedRows(steps) == 6;
			}
		}, 5000));
	}

	/** How many separate runs of pixel rows inside the element's bounds on the screen have dark ink. */
	private static int inkedRows(Element e) {
		// The pixel array is laid out row by row with the screen width as stride, so the pixel at
		// (x, y) is at y * width + x.
		int[] pixels = Phone.pixels();
		int width = ExecutionContext.getInstance().getScreenWidth();
		int runs = 0;
		boolean inked = false;
		for (int y = e.getAbsoluteY(); y < e.getAbsoluteY() + e.getHeight(); y++) {
			boolean row = false;
			for (int x = e.getAbsoluteX(); x < e.getAbsoluteX() + e.getWidth(); x++) {
				// Only the lowest byte of each pixel is compared, so a row counts as inked if any
				// pixel across the element's width has that byte below 0x80.
				row |= (pixels[y * width + x] & 0xFF) < 0x80;
			}
			// A run is counted on its first inked row after a blank one or at the element's top;
			// for example, rows blank, ink, ink, blank, ink give 2.
			if (row && !inked) {
				runs++;
			}
			inked = row;
		}
		return runs;
	}

	@Test
	public void aScreenShownAfterAnotherPaintsItsOwnBackground() throws Exception {
		// Two nodes whose form backgrounds are pure red and pure white.
		Drama two = parse("<drama id='paint'><versions><version title='V' startNode='red' sharedVersions=''/></versions><nodes>"
				+ "<node id='red' component='net.pelletix.mud.components.Instruction'><properties>"
				+ "<property key='titlekey'>Red</property><property key='textkey'>Red</property>"
				+ "<property key='style'><property key='form'><property key='bgColor'>ff0000</property></property></property>"
				+ "</properties></node>"
				+ "<node id='white' component='net.pelletix.mud.components.Choice'><properties>"
				+ "<property key='question'>White</property>"
				+ "<property key='style'><property key='form'><property key='bgColor'>ffffff</property></property></property>"
				+ "</properties></node></nodes></drama>");
		// Saved as version "V", so starting with no node opens "red", the version's startNode.
		saveVersion("paint", "V");
		play(two, null);
		waitForNode("red");
		assertTrue("red shown", Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return Phone.firstRowOf(0xFF0000) >= 0;
			}
		}, 5000));
		// changeNode is called from the test thread, and the node change is then waited for as
		// usual.
		DramaManager2.getInstance().changeNode("white");
		waitForNode("white");
		// This passes only once no row holds red anywhere, so the white screen must repaint all of
		// the area the red one covered.
		assertTrue("no red left", Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return Phone.firstRowOf(0xFF0000) < 0;
			}
		}, 5000));
	}

	@Test
	public void aButtonModuleSoftKeyFiresButtonPressedAndReturnsToTheMenu() {
		play(drama, "instruction");
		waitForNode("instruction");
		assertEquals("Instruction", title(screen()));
		waitForText("An instruction shows a title and a text.");
		// The left soft key triggers the node's Back button; its handler both goes to "menu" and
		// is recorded by the drama-wide ButtonPressedHandler.
		Phone.press(LEFT_SOFT);
		waitForNode("menu");
		assertTrue(Heard.events.contains("ButtonPressedHandler - {buttontextkey=Back}"));
		waitForText("What do you want to try?");
	}

	@Test
	public void aPictureShowsTheImageFromTheDramasResources() {
		play(drama, "picture");
		waitForNode("picture");
		assertEquals("Picture", title(screen()));
		BoxElement image = (BoxElement) ((Widget) screen().getChild(1)).getChild(0);
		// These are the dimensions of the image start wrote to logo.res, so the icon came from the
		// drama's stored resources.
		assertEquals(20, image.getIcon().getWidth());
		assertEquals(10, image.getIcon().getHeight());
	}

	@Test
	public void aPictureAndTextWhoseImageIsMissingStillShowsTheText() {
		play(drama, "picture-and-text");
		waitForNode("picture-and-text");
		waitForText("A picture with a text above it");
		Widget content = (Widget) screen().getChild(1);
		// The text was already found above, so a missing image only leaves the content's second
		// box without an icon.
		assertNull(((BoxElement) content.getChild(1)).getIcon());
		// Its Back handler goes to the menu by node id.
		Phone.press(LEFT_SOFT);
		waitForNode("menu");
	}

	@Test
	public void aPictureWhoseImageKeyNamesNoResourceShowsWithoutAnImage() throws Exception {
		// A drama with the saved id and version whose one node asks for image key "absent", which
		// no resource entry names.
		play(parse("<drama id='speciale'><versions><version title='Standard' startNode='p' sharedVersions=''/></versions>"
				+ "<resources baseUrl='http://media.example/speciale'/><nodes><node id='p' component='net.pelletix.mud.components.Picture'>"
				+ "<properties><property key='textkey'>No such picture</property><property key='imagekey'>absent</property>"
				+ "<property key='style'><property key='form'/></property></properties></node></nodes></drama>"), "p");
		waitForNode("p");
		// The title box shows the node's textkey value.
		assertEquals("No such picture", title(screen()));
		assertNull(((BoxElement) ((Widget) screen().getChild(1)).getChild(0)).getIcon());
	}

	@Test
	public void goToPreviousNodeGoesBackToTheNodeLeft() throws Exception {
		play(drama, "menu");
		waitForNode("menu");
		// One step down from the first choice focuses the second, "Picture", and fire picks it.
		Phone.press(DOWN);
		Phone.press(FIRE);
		waitForNode("picture");
		// The drama model's previousNode holds the node just left and changes on every move:
		// "menu" here, "picture" after going back.
		assertEquals("menu", DramaManager.getInstance().getDramaModel().getString("previousNode"));
		Phone.press(LEFT_SOFT);
		waitForNode("menu");
		assertEquals("picture", DramaManager.getInstance().getDramaModel().getString("previousNode"));
	}

	@Test
	public void rememberedNodeIsStoredHiddenAndThenGoneTo() throws Exception {
		HashtableModel app = DramaManager.getInstance().getAppModel();
		// The app model is shared by tests; savedNode is removed first so the remember step is
		// what sets it.
		app.remove("savedNode");
		play(drama, "model");
		waitForNode("model");
		// Three module commands: the soft key opens the menu of them.
		Phone.press(LEFT_SOFT);
		pickFromMenu(new String[] { "Remember the picture", "Go to the remembered node", "Back" }, "Remember the picture");
		waitForHeard("ButtonPressedHandler - {buttontextkey=Remember the picture}");
		// SetInModel wrote the app model; ChangeModuleProperties hid the module, RefreshUI dropped
		// its command.
		assertTrue(Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return !(screen() instanceof MenuWidget);
			}
		}, 5000));
		assertEquals("picture", app.getString("savedNode"));
		// Now only two commands are expected, since the remember module was hidden.
		Phone.press(LEFT_SOFT);
		pickFromMenu(new String[] { "Go to the remembered node", "Back" }, "Go to the remembered node");
		// IfAction: isSetInModel gives "yes"; its handler goes to the node the model key names.
		waitForNode("picture");
		assertTrue(Heard.events.contains("IfActionResponseHandler - {result=yes}"));
	}

	/**
	 * Waits for the menu of module commands to show the entries (in any order: the player keeps
	 * the modules in a Hashtable), then picks the one named with the keys.
	 */
	private static void pickFromMenu(final String[] entries, String pick) {
		// This holds only when the menu is current, shows every entry, and has exactly
		// entries.length children, so a command that should have been dropped still fails the
		// wait.
		boolean shown = Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				if (!(screen() instanceof MenuWidget)) {
					return false;
				}
				String all = texts(screen());
				for (int i = 0; i < entries.length; i++) {
					if (all.indexOf("|" + entries[i] + "|") < 0) {
						return false;
					}
				}
				return ((Widget) screen().getChild(1)).getChildCount() == entries.length;
			}
		}, 5000);
		assertTrue("menu of " + entries.length + " in " + screen() + " " + texts(screen()), shown);
		Widget content = (Widget) screen().getChild(1);
		// Presses down once for each entry above the one to pick, counting from the first child;
		// for example, picking the third child presses down twice.
		for (int i = 0; !pick.equals(((BoxElement) content.getChild(i)).getText()); i++) {
			Phone.press(DOWN);
		}
		Phone.press(FIRE);
	}

	@Test
	public void setInModelWritesTheDramaModelWhenAsked() throws Exception {
		ParameterMap args = new ParameterMap();
		// "model" = "drama" makes the action write the current drama's model instead of the app
		// model.
		args.put("key", "quizAnswered");
		args.put("value", "yes");
		args.put("model", "drama");
		// Playing "menu" first makes "speciale" the current drama, whose model is then read back
		// by its id.
		play(drama, "menu");
		new net.pelletix.mud.actions.SetInModelAction().perform(args, null);
		assertEquals("yes", new HashtableModel("speciale").getString("quizAnswered"));
		// The key must land only in the drama model, not also in the app model.
		assertFalse(DramaManager.getInstance().getAppModel().contains("quizAnswered"));
	}

	@Test
	public void ifNothingIsRememberedAMessageBoxSaysSoUntilOk() throws Exception {
		// With nothing saved, the IfAction's isSetInModel test answers "no".
		DramaManager.getInstance().getAppModel().remove("savedNode");
		play(drama, "model");
		waitForNode("model");
		// Kept so the test can check that closing the box returns to this very screen.
		final Screen node = screen();
		Phone.press(LEFT_SOFT);
		pickFromMenu(new String[] { "Remember the picture", "Go to the remembered node", "Back" }, "Go to the remembered node");
		assertTrue(Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return screen() instanceof InfoDialog;
			}
		}, 5000));
		assertEquals("Model", title(screen()));
		waitForText("Nothing is remembered yet.");
		// The box waits for OK, and only then do the drama-wide handlers hear the response.
		assertTrue(Heard.events.isEmpty() || !Heard.events.lastElement().toString().startsWith("IfAction"));
		Phone.press(LEFT_SOFT);
		assertTrue(Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return screen() == node;
			}
		}, 5000));
		waitForHeard("IfActionResponseHandler - {result=no}");
		// The "no" branch shows a box but leaves the player on "model".
		assertEquals("model", DramaManager2.getInstance().getCurrentNode());
	}

	@Test
	public void aTextBoxShowsItsTextUntilOk() {
		play(drama, "dialogs");
		waitForNode("dialogs");
		// Kept so the test can check that OK returns to this node's screen.
		final Screen node = screen();
		Phone.press(LEFT_SOFT);
		pickFromMenu(new String[] { "Show information", "Show a text box", "Back" }, "Show a text box");
		assertTrue(Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return screen() instanceof StatusWidget;
			}
		}, 5000));
		// The expected title is the literal key string, as the dialog shows it.
		assertEquals("builtin.title.err", title(screen()));
		waitForText("This is a text box.");
		Phone.press(LEFT_SOFT);
		assertTrue(Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return screen() == node;
			}
		}, 5000));
		// Checked only after the box is closed, since the expected event is waited for once the
		// node's screen is back.
		waitForHeard("ButtonPressedHandler - {buttontextkey=Show a text box}");
	}

	@Test
	public void guardsPickTheHandlersAndAStopEndsTheNodesHandlers() throws Exception {
		// The node has three ButtonPressedHandler entries. The first is guarded on A and stops
		// propagation, the second is also guarded on A, and the third is unguarded.
		Drama rules = parse("<drama id='rules'><versions><version title='V' startNode='rules' sharedVersions=''/></versions>"
				+ "<nodes><node id='rules' component='net.pelletix.mud.components.Instruction'><properties>"
				+ "<property key='titlekey'>Rules</property><property key='textkey'>Guards</property>"
				+ "<property key='style'><property key='text'><property key='textColor'>0</property></property></property>"
				+ "</properties>"
				+ "<eventhandlers>"
				+ "<handler event='net.pelletix.mud.events.ButtonPressedHandler' stopEventPropagation='true'>"
				+ "<guard><properties><property key='buttontextkey'>A</property></properties></guard>"
				+ "<action name='harness.Heard'><properties><property key='tag'>A1</property></properties></action></handler>"
				+ "<handler event='net.pelletix.mud.events.ButtonPressedHandler'>"
				+ "<guard><properties><property key='buttontextkey'>A</property></properties></guard>"
				+ "<action name='harness.Heard'><properties><property key='tag'>A2</property></properties></action></handler>"
				+ "<handler event='net.pelletix.mud.events.ButtonPressedHandler'>"
				+ "<action name='harness.Heard'><properties><property key='tag'>any</property></properties></action></handler>"
				+ "</eventhandlers></node></nodes></drama>");
		saveVersion("rules", "V");
		play(rules, null);
		waitForNode("rules");
		// Clears events recorded while the node started, so only the dispatched events are
		// compared.
		Heard.events.removeAllElements();
		EventDispatcher bus = EventDispatcher.getInstance();
		// dispatchEvent is called directly, and the record is checked with no wait. Node handlers
		// record their tag, and the drama-wide ones, having no tag, show "-".
		bus.dispatchEvent(pressed("A"));
		// The first A handler stops the node's other handlers; the drama-wide ones still hear it.
		assertEquals("[ButtonPressedHandler A1 {buttontextkey=A}, ButtonPressedHandler - {buttontextkey=A}]",
				Heard.events.toString());
		Heard.events.removeAllElements();
		// B matches neither guard, so only the unguarded node handler and then the drama-wide one
		// run.
		bus.dispatchEvent(pressed("B"));
		assertEquals("[ButtonPressedHandler any {buttontextkey=B}, ButtonPressedHandler - {buttontextkey=B}]",
				Heard.events.toString());
	}

	private static Event pressed(String key) {
		// The same data a press of the button with this text key would carry, sent as a
		// ButtonPressedHandler event.
		ParameterMap data = new ParameterMap();
		data.put("buttontextkey", key);
		return new Event(net.pelletix.mud.events.ButtonPressedHandler.class, data);
	}

	@Test
	public void anUnknownNodeIdFailsAndLeavesTheCurrentNodeId() {
		play(drama, "instruction");
		waitForNode("instruction");
		try {
			// An unknown id must throw a RuntimeException before the current node changes.
			DramaManager2.getInstance().changeNode("nowhere");
			fail();
		} catch (RuntimeException e) {
			// no node of that id
		}
		assertEquals("instruction", DramaManager2.getInstance().getCurrentNode());
	}
}
