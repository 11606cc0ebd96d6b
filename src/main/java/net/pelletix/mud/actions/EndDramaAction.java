/*
 * Ends the app from a drama event through the MIDlet instance set at startup, ignoring the
 * arguments.
 */
package net.pelletix.mud.actions;

import net.pelletix.app.MobileUrbanDramaMidlet;

import unnamed.Event;
import unnamed.ParameterMap;

/**
 * Terminates the app.
 * 
 *
 */
public class EndDramaAction implements MudAction {
	
	public void perform(ParameterMap args, Event event) {
		MobileUrbanDramaMidlet.INSTANCE.exitMIDlet();
	}
	
}
