package net.pelletix.mud.actions;

import unnamed.Event;
import unnamed.ParameterMap;

/**
 * Object that encapsulates an action to be triggered by an event.
 * 
 */
public interface MudAction{
	
    /**
     * Perform the action.
     * 
     * @param actionLevelParameters
     *            parameters for this action
     * @param event
     *            the event that activated this action.
     */

    public void perform(ParameterMap actionLevelParameters, Event event);
	
}
