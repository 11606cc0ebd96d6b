package net.pelletix.mud.actions;

import javax.microedition.rms.RecordStoreException;

import unnamed.DramaManager;
import unnamed.Event;
import unnamed.HashtableModel;
import unnamed.ParameterMap;

/**
 * Put a value in a model under a specific key.
 * 
 */
public class SetInModelAction implements MudAction{
	
	/**
	 * Writes "value" under "key" in the drama model when "model" is "drama", and in the app model
	 * otherwise. A RecordStoreException is only logged.
	 */
	public void perform(ParameterMap params, Event e){
		if(params.containsKey("key") && params.containsKey("value")){
			
			HashtableModel model;
			// An absent or other "model" value falls back to the app model.
			if(params.containsKey("model") && ((String) params.get("model")).equals("drama")){
				model = DramaManager.getInstance().getDramaModel();
			}else{
				model = DramaManager.getInstance().getAppModel();
			}
			try{
				model.put((String) params.get("key"), (String) params.get("value"));
			}catch(RecordStoreException se){
			    se.printStackTrace();
			}
		}else{
			throw new RuntimeException("SetInModelAction needs both key and value properties set.");
		}
	}
	
	
	
	
	
}
