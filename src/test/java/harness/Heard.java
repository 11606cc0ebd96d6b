package harness;

import java.util.Vector;

import net.pelletix.mud.actions.MudAction;
import unnamed.Event;
import unnamed.ParameterMap;

/**
 * Test action: notes each event it is run for, as "ShortHandlerName tag data", so a test can
 * see which handlers ran, in what order, with what data.
 */
public final class Heard implements MudAction {

	/**
	 * Shared by all instances and kept for the JVM's life unless cleared.
	 */
	public static final Vector events = new Vector();

	public void perform(ParameterMap args, Event event) {
		String name = event.getName();
		// For the event "a.b.Enter" with no tag and data x, the entry is "Enter - x".
		events.addElement(name.substring(name.lastIndexOf('.') + 1) + " " + args.getOrElse("tag", "-") + " "
				+ event.getData());
	}
}
