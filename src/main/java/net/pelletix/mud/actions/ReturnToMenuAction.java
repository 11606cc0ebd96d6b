package net.pelletix.mud.actions;

import unnamed.DramaConfig;
import unnamed.DramaManager;
import unnamed.DramaManager2;
import unnamed.Event;
import unnamed.ParameterMap;

/**
 * Return to the menu we are under. First ask the drama manager what menu we
 * are supposed to be under. Then, retrieve this menu and show its page.
 * 
 */
public class ReturnToMenuAction implements MudAction {
	
	public void perform(ParameterMap actionLevelParams, Event e) {
		// The drama info only holds the chosen version's title; the menu is that version's start
		// node, which the drama knows.
		String menu = DramaManager.getInstance().getDramaInfo().getVersion();
		DramaConfig m = DramaManager.getInstance().getDrama().getVersion(menu);
		DramaManager2.getInstance().changeNode(m.getStartNode());
	}
	
}
