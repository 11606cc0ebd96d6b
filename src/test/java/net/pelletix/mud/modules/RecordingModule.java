package net.pelletix.mud.modules;

import java.util.Vector;

import unnamed.ExecutionContext;
import unnamed.ParameterMap;

/**
 * A test module with the named commands; it records the commands that reach it and the screen
 * shown when each came.
 */
public final class RecordingModule extends ModuleBase {

	public final Vector heard = new Vector();
	public final Vector screens = new Vector();
	private final Vector commands = new Vector();

	public RecordingModule(String[] names) {
		for (int i = 0; i < names.length; i++) {
			commands.addElement(new ModuleCommand(names[i], this));
		}
	}

	public Vector getCommandsForTest() {
		return commands;
	}

	void applyChangedProperties(ParameterMap changedProperties) {
	}

	void setModuleProperties(ParameterMap moduleDescription) {
	}

	Vector getCommands() {
		return commands;
	}

	void handleCommand(ModuleCommand command) {
		// The screen is taken as the command arrives, so the entries of screens and heard pair up
		// by index.
		screens.addElement(ExecutionContext.getInstance().getCurrentScreen());
		heard.addElement(command.getName());
	}

	void start() {
	}

	void end() {
	}
}
