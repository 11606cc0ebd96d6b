package net.pelletix.mud.actions;

import net.pelletix.app.MobileUrbanDramaMidlet;

import unnamed.DataEvent;
import unnamed.ParameterMap;

/**
 * Terminates the app.
 * 
 *
 */
public class EndDramaAction implements MudAction {
	
	public void perform(ParameterMap args, DataEvent event) {
		// Throws NullPointerException if startApp has not run, because INSTANCE is still null.
		MobileUrbanDramaMidlet.INSTANCE.exitMIDlet();
	}
	
}
