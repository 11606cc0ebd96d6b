package net.pelletix.mud.actions;

import unnamed.DataEvent;
import unnamed.DramaManager;
import unnamed.DramaPlayer;
import unnamed.ParameterMap;
import unnamed.StoreException;

/**
 * Goes to the node specified in the 'previousNode' property of the model.
 * If no such attribute exists a runtime exception is thrown.
 * 
 *
 */
public class GoToPreviousNodeAction implements MudAction {
	
	public void perform(ParameterMap args, DataEvent event) {
		String node = "";
		try {
			// A StoreException becomes a RuntimeException; a missing key is reported as no
			// previous node.
			node = DramaManager.getInstance().getDramaModel().getString("previousNode"); 
			DramaPlayer.getInstance().gotoNode(node);
			
		} catch (StoreException e) {
			e.printStackTrace();
			throw new RuntimeException("No previous node was specified in current drama model.");
		}
	}
	
}
