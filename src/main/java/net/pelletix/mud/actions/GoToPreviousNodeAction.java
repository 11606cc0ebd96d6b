package net.pelletix.mud.actions;

import javax.microedition.rms.RecordStoreException;

import unnamed.DramaManager;
import unnamed.DramaManager2;
import unnamed.Event;
import unnamed.ParameterMap;

/**
 * Goes to the node specified in the 'previousNode' property of the model.
 * If no such attribute exists a runtime exception is thrown.
 * 
 *
 */
public class GoToPreviousNodeAction implements MudAction {
	
	public void perform(ParameterMap args, Event event) {
		String node = "";
		try {
			// A RecordStoreException becomes a RuntimeException; a missing key is reported as no
			// previous node.
			node = DramaManager.getInstance().getDramaModel().getString("previousNode"); 
			DramaManager2.getInstance().changeNode(node);
			
		} catch (RecordStoreException e) {
			e.printStackTrace();
			throw new RuntimeException("No previous node was specified in current drama model.");
		}
	}
	
}
