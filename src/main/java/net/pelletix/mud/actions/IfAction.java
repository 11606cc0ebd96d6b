package net.pelletix.mud.actions;

import javax.microedition.rms.RecordStoreException;

import unnamed.DramaManager;
import unnamed.Event;
import unnamed.EventDispatcher;
import unnamed.HashtableModel;
import unnamed.ParameterMap;

public class IfAction implements MudAction {
	
	private static Class responseHandlerClass;
	
	/**
	 * Run a check on an underlying function.
	 */
	public void perform(ParameterMap args, Event event) {
		
		String result = "";
		
		if (!args.containsKey("function")) {
			throw new RuntimeException("function argument not present in IfAction");
		} else {
			// Find out which type of function to execute
			String function = (String)args.get("function");
			
			// Function names match case-insensitively. An unknown function still dispatches an
			// event with an empty result.
			if (function.equalsIgnoreCase("isSetInModel")) {
				result = isSetInModel(args);
			} else if (function.equalsIgnoreCase("getStringFromModel")) {
				result = getStringFromModel(args);
			}
			
		}
		
		ParameterMap resultMap = new ParameterMap();
		// The handler receives "yes"/"no" from isSetInModel, or the stored string from
		// getStringFromModel, where "" means missing or a read error.
		resultMap.put("result", result);

		// Dispatch event to code handling the result
		Event dataEvent = new Event((responseHandlerClass != null? 
				responseHandlerClass : (responseHandlerClass =loadClass("net.pelletix.mud.events.IfActionResponseHandler"))), resultMap);
		EventDispatcher.getInstance().dispatchEvent(dataEvent);
	}
	
	private static String getStringFromModel(ParameterMap args) {
		
		HashtableModel model = null;
		String result = "";
		
		if (!args.containsKey("modelKey")) {
			// The message names setInModel, but this path is getStringFromModel.
			throw new RuntimeException("modelKey argument not present in IfAction with setInModel function");
		} else {
			// If no model was passed we use the App model
			if (args.containsKey("model") && ((String)args.get("model")).equals("drama")) {
				model = DramaManager.getInstance().getDramaModel();
			} else {
				model = DramaManager.getInstance().getAppModel();
			}
			try {
				if (model.contains((String)args.get("modelKey"))) {
					result = model.getString((String)args.get("modelKey"));
				}
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	
	
	private static String isSetInModel(ParameterMap args) {
		
		HashtableModel model = null;
		String result = "no";
		
		if (!args.containsKey("modelKey")) {
			throw new RuntimeException("modelKey argument not present in IfAction with setInModel function");
		} else {
			// If no model was passed we use the App model
			if (args.containsKey("model") && ((String)args.get("model")).equals("drama")) {
				model = DramaManager.getInstance().getDramaModel();
			} else {
				model = DramaManager.getInstance().getAppModel();
			}
			try {
				// A RecordStoreException leaves the result as "no", the same as an absent key.
				if (model.contains((String)args.get("modelKey"))) {
					result = "yes";
				}
			} catch (RecordStoreException e) {
				e.printStackTrace();
			} 
		}
		
		return result;
	}
	
	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
