package net.pelletix.mud.actions;

import unnamed.DramaManager;
import unnamed.Event;
import unnamed.Menu;
import unnamed.ParameterMap;
import unnamed.UiManager;

/**
 * Return to the menu we are under. First ask the drama manager what menu we
 * are supposed to be under. Then, retrieve this menu and show its page.
 * 
 */
public class ReturnToMenuAction implements MudAction {
	
	public void perform(ParameterMap actionLevelParams, Event e) {
		// The drama info only holds the menu name; the menu itself comes from the drama, and a
		// name it does not know leaves m null.
		String menu = DramaManager.getInstance().getDramaInfo().getCurrentMenu();
		Menu m = DramaManager.getInstance().getDrama().getMenu(menu);
		UiManager.getInstance().showPage(m.getPage());
	}
	
}
