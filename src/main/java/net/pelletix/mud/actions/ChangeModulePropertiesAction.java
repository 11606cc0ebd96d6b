package net.pelletix.mud.actions;

import unnamed.DramaManager2;
import unnamed.Event;
import unnamed.ParameterMap;

/**
 * This MudAction can be used from an event handler to
 * send any arguments to a given module such as a video 
 * or an image.
 * 
 *
 */
public class ChangeModulePropertiesAction implements MudAction {
	
	/**
	 * The arguments should contain the following:
	 * - moduleId:String : The id attribute of the module to change
	 * 
	 * It should also contain the key-value pairs with properties 
	 * to change for that specific module.
	 */
	public void perform(ParameterMap args, Event event) {
		// moduleId is not removed, so the module also receives it among its properties.
		String moduleId = (String)args.get("moduleId");
		DramaManager2.getInstance().updateModuleProperties(moduleId, args);
	}
}
