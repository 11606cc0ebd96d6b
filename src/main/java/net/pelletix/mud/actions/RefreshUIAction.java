/*
 * Asks DramaManager2 to refresh the user interface; the parameters and event are ignored.
 */
package net.pelletix.mud.actions;

import unnamed.Event;
import unnamed.ParameterMap;
import unnamed.DramaManager2;

/**
 * Refresh the UI.
 *  
 */
public class RefreshUIAction implements MudAction {
	
	public void perform(ParameterMap actionLevelParams, Event event) {
		DramaManager2.getInstance().refresh();
	}
	
}
