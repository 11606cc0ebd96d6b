package net.pelletix.mud.actions;

import javax.microedition.rms.RecordStoreException;

import unnamed.DramaManager;
import unnamed.DramaManager2;
import unnamed.Event;
import unnamed.HashtableModel;
import unnamed.ParameterMap;

/**
 * Goes to a node specified in args or goes to a node specified in 
 * a model.
 * 
 *
 */
public class GotoNodeAction implements MudAction {
	
	/**
	 * The following args can apply to the action:
	 * - node : The id of the node
	 * or:
	 * - modelKey : The key in the Model referring to the node id
	 * - model : The model to get the id from. This is optional and the App model
	 * 				is normally used.
	 */
	public void perform(ParameterMap args, Event event) {
		String node = "";
		// modelKey wins over node when both are given.
		if (args.containsKey("modelKey")) {
			String key = (String)args.get("modelKey");
			HashtableModel model = null;
			// Only "drama" picks the drama model; any other value, or none, uses the app model.
			if (args.containsKey("model") && ((String)args.get("model")).equals("drama")) {
				model = DramaManager.getInstance().getDramaModel();
			} else {
				model = DramaManager.getInstance().getAppModel();
			}
			try {
				node = model.getString(key);
			} catch (RecordStoreException e) {
				// A failed lookup, such as a key the model does not hold, leaves the node as it is.
				e.printStackTrace();
				return;
			}
		} else if (args.containsKey("node")) {
			node = (String)args.get("node");
		} else {
			throw new RuntimeException("No node og modelKey arguments passed to the GotoNodeAction.");
		}
		DramaManager2.getInstance().changeNode(node);
	}
	
}
