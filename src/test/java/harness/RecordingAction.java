package harness;

import java.util.Vector;

import net.pelletix.mud.actions.MudAction;
import unnamed.Event;
import unnamed.ParameterMap;

/**
 * A test action: records the events that ran it, so a test can see what a handler's actions are
 * given.
 */
public final class RecordingAction implements MudAction {

	/**
	 * Static and shared by every test in the JVM, so a test clears it before counting what it
	 * recorded.
	 */
	public static final Vector EVENTS = new Vector();

	public void perform(ParameterMap args, Event event) {
		EVENTS.addElement(event);
	}
}
