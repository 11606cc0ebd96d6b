package unnamed;

import net.pelletix.mud.actions.MudAction;
import net.pelletix.mud.components.BaseComponent;
import net.pelletix.mud.events.EventHandler;
import net.pelletix.mud.modules.ModuleBase;

/**
 * Makes the components, modules, event handlers and actions a drama names by their fully
 * qualified class names. A class that is missing or cannot be made is an Error, as for the
 * classes the player loads itself.
 */
public final class ComponentFactory {

	private ComponentFactory() {
	}

	public static BaseComponent createComponent(String className) {
		// A class of another type fails the cast with ClassCastException.
		return (BaseComponent) create(className);
	}

	public static ModuleBase createModule(String className) {
		return (ModuleBase) create(className);
	}

	public static EventHandler createHandler(String className) {
		return (EventHandler) create(className);
	}

	public static MudAction createAction(String className) {
		return (MudAction) create(className);
	}

	private static Object create(String className) {
		try {
			// The class needs a no-argument constructor it can reach. An exception thrown by that
			// constructor passes through unwrapped.
			return Class.forName(className).newInstance();
		} catch (ClassNotFoundException e) {
			// Checked failures become Errors, so callers catch nothing; a missing class keeps the
			// loader's message.
			throw new NoClassDefFoundError(e.getMessage());
		} catch (InstantiationException e) {
			throw new NoClassDefFoundError("Cannot make " + className);
		} catch (IllegalAccessException e) {
			throw new NoClassDefFoundError("Cannot make " + className);
		}
	}
}
