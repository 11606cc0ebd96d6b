package net.pelletix.mud.actions;

import static harness.NewUser.DOWN;
import static harness.NewUser.FIRE;
import static harness.NewUser.LEFT;
import static harness.NewUser.RIGHT;
import static harness.NewUser.UP;

import static harness.DramaServer.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import harness.DramaServer;
import harness.NewUser;
import harness.Phone;
import harness.RecordingAction;
import net.pelletix.mud.components.RemoteInformation;
import net.pelletix.mud.events.ButtonPressedHandler;
import net.pelletix.mud.events.EventHandler;
import net.pelletix.mud.events.HTTPPostCompleteHandler;
import net.pelletix.mud.events.HTTPPostFailedHandler;
import stubs.server.StandInServer;
import unnamed.DramaManager;
import unnamed.Element;
import unnamed.Event;
import unnamed.EventDispatcher;
import unnamed.ItemElement;
import unnamed.MenuWidget;
import unnamed.ParameterMap;
import unnamed.ServiceResponse;
import unnamed.Screen;
import unnamed.WebServiceQueue;
import unnamed.Widget;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The shipped drama's web service node as a new user meets it, with the stand-in server: the
 * node's post is answered and shown, a bad request is refused, and a post made while the server
 * is down goes out when it is back. In this order, on one phone.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WebServicePhoneTest {

	private static final String MENU = "What do you want to try?";
	/**
	 * The node's title and a newline. The checks match the node's text from the title on.
	 */
	private static final String NODE = "Web service\n";
	/**
	 * Record store where the queue keeps requests that are still pending.
	 */
	private static final String QUEUE = "MOURDA_REQUEST_QUEUE";

	private static int port;
	/** The test's handlers: the dispatcher holds a node's handlers weakly. */
	private static final Vector handlers = new Vector();

	@BeforeClass
	public static void serve() throws Exception {
		// Kept so f can start the server again on the same port.
		port = DramaServer.start();
	}

	@AfterClass
	public static void stop() {
		StandInServer.stop();
	}

	/** From the drama's menu, opens the web service node (the 10th choice). */
	private static void openWebService() {
		shown(null, MENU, 10000);
		NewUser.choose(9);
	}

	/** Opens the node's command menu and picks the entry. */
	private static void pick(String entry) {
		Phone.press(LEFT);
		Screen menu = shown(MenuWidget.class.getName(), entry, 5000);
		Vector entries = new Vector();
		items(menu, entries);
		// The entry's index in menu order.
		int index = entries.indexOf(entry);
		// the menu keeps the focus where it was: to the top first
		for (int i = 0; i < entries.size(); i++) {
			Phone.press(UP);
		}
		for (int i = 0; i < index; i++) {
			Phone.press(DOWN);
		}
		Phone.press(FIRE);
	}

	/**
	 * Collects item texts depth first. pick relies on this order being the order DOWN moves
	 * through.
	 */
	private static void items(Element element, Vector into) {
		if (element instanceof ItemElement) {
			into.addElement(((ItemElement) element).getText());
		} else if (element instanceof Widget) {
			for (int i = 0; i < ((Widget) element).getChildCount(); i++) {
				items(((Widget) element).getChild(i), into);
			}
		}
	}

	private static int queued() throws Exception {
		// true creates the store when it is missing, so a queue that never stored anything reads
		// as 0.
		RecordStore rs = RecordStore.openRecordStore(QUEUE, true);
		try {
			return rs.getNumRecords();
		} finally {
			// Closed every time: an RMS store stays open until it has been closed as often as it
			// was opened.
			rs.closeRecordStore();
		}
	}

	/** The worker updates the store after it fires its events: waits for the count to settle. */
	private static void assertQueued(final int count) {
		assertTrue(Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				try {
					return queued() == count;
				} catch (Exception e) {
					return false;
				}
			}
		}, 5000));
	}

	/**
	 * Registers a handler whose only action is RecordingAction, under the given guard (null for
	 * none). Keeping it in handlers stops it from being collected.
	 */
	private static EventHandler recorder(EventHandler handler, ParameterMap guard) {
		Vector actions = new Vector();
		actions.addElement(RecordingAction.class.getName());
		ParameterMap args = new ParameterMap();
		// The first action's arguments sit under key "0", here empty.
		args.put("0", new ParameterMap());
		handler.setActions(actions, args);
		handler.setGuard(guard);
		EventDispatcher.getInstance().register(handler);
		handlers.addElement(handler);
		return handler;
	}

	@Test
	public void a_theNodesPostSucceedsAndItsCompleteHandlerRuns() throws Exception {
		DramaServer.startProgram("spec.mud.Spec");
		shown("unnamed.InfoDialog", null, 10000);
		Phone.press(LEFT);
		shown("unnamed.ConfirmDialog", null, 5000);
		Phone.press(RIGHT);
		openWebService();
		// the handler for quiz.answers.send sets the drama model
		assertTrue(Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				try {
					return "yes".equals(DramaManager.getInstance().getDramaModel().getString("quizAnswered"));
				} catch (Exception e) {
					return false;
				}
			}
		}, 10000));
	}

	@Test
	public void b_theNodeShowsTheServersAnswer() throws Exception {
		// the reply's result: the first post of quiz.answers.send this server has taken
		shown(null, NODE + "The server answered:\n1", 35000);
		// The successful post leaves nothing in the queue store.
		assertQueued(0);
	}

	@Test
	public void c_aRefusedPostRunsTheFailedHandler() {
		pick("Send a bad request");
		shown("unnamed.StatusWidget", "The web service could not take the request.", 10000);
		Phone.press(LEFT);
		// After the dialog closes, the node still shows the earlier answer's heading.
		shown(null, NODE + "The server answered:", 5000);
	}

	@Test
	public void cm_theCommandMenuMarksItsFocusedEntryAndDownMovesTheMark() {
		Phone.press(LEFT);
		Vector entries = new Vector();
		items(shown(MenuWidget.class.getName(), "Back", 5000), entries);
		for (int i = 0; i < entries.size(); i++) {
			Phone.press(UP);
		}
		assertTrue("the focused entry is marked", Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				// A negative result means no row has the focus colour yet.
				return Phone.firstRowOf(0x3060c0) >= 0;
			}
		}, 5000));
		final int top = Phone.firstRowOf(0x3060c0);
		Phone.press(DOWN);
		assertTrue("the mark moves down from row " + top, Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return Phone.firstRowOf(0x3060c0) > top;
			}
		}, 5000));
		// Closes the menu so d starts on the node.
		Phone.press(LEFT);
		shown(null, NODE, 5000);
	}

	@Test
	public void d_postedValuesAreEncodedOnceAndTheReplyIsTheEventsData() {
		// Registered first, then the list is cleared, so only this post's events are counted.
		recorder(new HTTPPostCompleteHandler(), null);
		RecordingAction.EVENTS.removeAllElements();
		ParameterMap service = new ParameterMap();
		service.put("server", "service.example");
		service.put("broker", "/service/quiz.php");
		service.put("group", "quiz");
		service.put("name", "answers");
		ParameterMap post = new ParameterMap();
		post.put("action", "check");
		post.put("node_key", "node");
		post.put("event_data_key", "answer");
		ParameterMap args = new ParameterMap();
		args.put("service", service);
		args.put("postarguments", post);
		ParameterMap data = new ParameterMap();
		// Space, &, =, / and % must survive exactly one encode and one decode. If encoded twice,
		// "%41" would come back as "%2541".
		data.put("answer", "a b&c=d/%41 \u00e6");
		// Runs on the test thread, and the count is checked right after, so the complete event
		// must be dispatched before perform returns.
		new HTTPPostAction().perform(args, new Event(ButtonPressedHandler.class, data));
		assertEquals(1, RecordingAction.EVENTS.size());
		ParameterMap reply = ((Event) RecordingAction.EVENTS.elementAt(0)).getData();
		// the server echoes what it decoded once
		assertEquals("a b&c=d/%41 \u00e6", reply.get("answer"));
		// The node_key and event_data_key entries name reply fields: the node's name and the
		// event's answer.
		assertEquals("web-service", reply.get("node"));
		// The service name is group.name.action: quiz + answers + check gives quiz.answers.check.
		assertEquals("quiz.answers.check", reply.get("service"));
		assertEquals("1", reply.get("result"));
		assertFalse(reply.containsKey("error"));
	}

	@Test
	public void e_aRefusalsEventCarriesTheErrorAndTheServiceName() throws Exception {
		ParameterMap other = new ParameterMap();
		// The servicename guard makes a handler run only for failures of that service.
		other.put("servicename", "/service/other.php");
		ParameterMap quiz = new ParameterMap();
		quiz.put("servicename", "/service/quiz.php");
		recorder(new HTTPPostFailedHandler(), other);
		recorder(new HTTPPostFailedHandler(), quiz);
		RecordingAction.EVENTS.removeAllElements();
		final Hashtable params = new Hashtable();
		// The empty part between the dots makes the server refuse the method.
		params.put("method", "quiz..send");
		final ServiceResponse[] response = new ServiceResponse[1];
		// sendRequestAndWait blocks until the user closes the failure text box, so it runs off the
		// test thread.
		Thread post = new Thread(new Runnable() {
			public void run() {
				response[0] = WebServiceQueue.getInstance().sendRequestAndWait("service.example", "/service/quiz.php", params);
			}
		});
		post.start();
		// the drama's own text box for this failure waits for the user
		shown("unnamed.StatusWidget", null, 10000);
		Phone.press(LEFT);
		// Waits at most 5 seconds. If the post has not returned by then, response[0] is still
		// null.
		post.join(5000);
		assertEquals("incomplete method quiz..send", response[0].getValue("error"));
		// only the handler guarding this service ran, and once: the three tries make one event
		assertEquals(1, RecordingAction.EVENTS.size());
		ParameterMap failed = ((Event) RecordingAction.EVENTS.elementAt(0)).getData();
		assertEquals("/service/quiz.php", failed.get("servicename"));
		assertEquals("incomplete method quiz..send", failed.get("error"));
		assertEquals("quiz..send", failed.get("service"));
	}

	@Test
	public void f_anAsyncPostWhileTheServerIsDownIsSentWhenItIsBack() throws Exception {
		pick("Back");
		shown(null, MENU, 10000);
		// The server is down before the node posts, so the post fails and stays queued.
		StandInServer.stop();
		openWebService();
		// the post fails and stays queued in RMS; the drama says so
		shown("unnamed.StatusWidget", "The web service could not take the request.", 15000);
		assertQueued(1);
		Phone.press(LEFT);
		shown(null, NODE + "Sending your answer.", 5000);
		// the queue now waits five minutes before it tries again: the server comes back, and the
		// wait is cut short
		final Thread worker = worker();
		final Object queue = WebServiceQueue.getInstance();
		// Read by reflection: true while the queue is in its back-off before the next try.
		final Field retryPending = queue.getClass().getDeclaredField("retryPending");
		retryPending.setAccessible(true);
		assertTrue(Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				try {
					// Waits until the worker is inside its timed wait, so the interrupt ends that
					// wait.
					return retryPending.getBoolean(queue) && worker.getState() == Thread.State.TIMED_WAITING;
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}, 5000));
		// Same port and folder as before, so the queued request's address reaches the server
		// again.
		StandInServer.start(port, DramaServer.FOLDER.getPath());
		worker.interrupt();
		shown(null, NODE + "The server answered:\n1", 35000);
		assertQueued(0);
	}

	@Test
	public void g_aReplyWithNoDataIsASuccessAndARequestWithoutServiceIsQueued() throws Exception {
		// a server whose service answers with an empty reply
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// A length of -1 sends no body, which is an empty reply.
				ex.sendResponseHeaders(200, -1);
				ex.close();
			}
		});
		empty.start();
		try {
			String url = "http://127.0.0.1:" + empty.getAddress().getPort() + "/empty.php";
			recorder(new HTTPPostCompleteHandler(), null);
			RecordingAction.EVENTS.removeAllElements();
			Hashtable params = new Hashtable();
			params.put("method", "quiz.answers.empty");
			// A full URL with a null service name. One complete event must have run when the call
			// returns.
			WebServiceQueue.getInstance().sendRequestAndWait(url, null, params);
			assertEquals(1, RecordingAction.EVENTS.size());
			// queued with no service name: stored, sent by the worker, and gone from the store
			WebServiceQueue.getInstance().sendRequest(url, null, params);
			// the worker may still be in the back-off left by the last test
			worker().interrupt();
			assertTrue(Phone.waitFor(new Phone.Condition() {
				public boolean holds() {
					return RecordingAction.EVENTS.size() == 2;
				}
			}, 5000));
			assertQueued(0);
		} finally {
			// Stops at once, without waiting for open exchanges.
			empty.stop(0);
		}
	}

	@Test
	public void h_aListenerFaultLeavesTheQueueRunning() throws Exception {
		final boolean[] called = new boolean[1];
		RemoteInformation failing = new RemoteInformation() {
			public void serviceCompleted(ParameterMap serviceRequest) {
				called[0] = true;
				// Thrown on the worker thread. The queue must keep running after it.
				throw new NullPointerException("a listener fault");
			}
		};
		WebServiceQueue.getInstance().addListener(failing);
		Hashtable params = new Hashtable();
		params.put("method", "quiz.answers.check");
		WebServiceQueue.getInstance().sendRequest("service.example", "/service/quiz.php", params);
		worker().interrupt();
		assertTrue(Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return called[0];
			}
		}, 5000));
		// Removed before the next interrupt, so the retry does not meet the fault again.
		WebServiceQueue.getInstance().removeListener(failing);
		// the worker is still there: its wait is cut short and the request goes out again
		worker().interrupt();
		assertQueued(0);
	}

	/**
	 * Finds the queue's worker by a WebServiceQueue.run frame on its stack. The first match wins.
	 */
	private static Thread worker() {
		for (Iterator it = Thread.getAllStackTraces().entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			StackTraceElement[] stack = (StackTraceElement[]) e.getValue();
			for (int i = 0; i < stack.length; i++) {
				if (stack[i].getClassName().equals(WebServiceQueue.class.getName()) && stack[i].getMethodName().equals("run")) {
					return (Thread) e.getKey();
				}
			}
		}
		throw new AssertionError("no web service worker");
	}
}
