package net.pelletix.mud.actions;

import unnamed.Event;
import unnamed.ParameterMap;
import unnamed.UiManager;

/**
 * Refresh the UI.
 *  
 */
public class RefreshUIAction implements MudAction {
	
	/**
	 * Asks the UI manager to redraw the current display.
	 */
	public void perform(ParameterMap actionLevelParams, Event event) {
		UiManager.getInstance().refresh();
	}
	
}
