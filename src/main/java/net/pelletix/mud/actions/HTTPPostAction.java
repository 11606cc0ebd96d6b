package net.pelletix.mud.actions;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStoreException;

import unnamed.DramaManager;
import unnamed.DramaManager2;
import unnamed.Event;
import unnamed.HashtableModel;
import unnamed.IdGenerator;
import unnamed.ParameterMap;
import unnamed.WebServiceQueue;

public class HTTPPostAction implements MudAction {
	
	/**
	 * POST properties can have a <node_key /> element
	 * which is inserted as key in the POST with the current node 
	 * as value.
	 */
	@SuppressWarnings("unchecked")
	public void perform(ParameterMap args, Event event) {
		// "postarguments" and "service" are required; without them this throws
		// NullPointerException.
		ParameterMap postArguements = (ParameterMap)args.get("postarguments");
		Hashtable data = new Hashtable();
		
		if (postArguements.containsKey("node_key")) {
			// Values are sent as they are: the poster URL-encodes every name and value.
			data.put((String)postArguements.getOrElse("node_key", ""), DramaManager2.getInstance().getCurrentNode());
		}
		// With url_key, the event value is read under url_key but stored under event_data_key.
		// Without url_key, event_data_key serves as both the read key and the post key.
		if (postArguements.containsKey("url_key")) {
			String key = (String)postArguements.getOrElse("url_key", "");
			if (postArguements.containsKey("event_data_key")) {
				String postKey = (String)postArguements.getOrElse("event_data_key", "");
				String postValue = (String)(event.getData()).getOrElse(key, "");
				data.put(postKey, postValue);
			}
		} else if (postArguements.containsKey("event_data_key")) {
			String key = (String)postArguements.getOrElse("event_data_key", "");
			data.put(key, (String)event.getData().getOrElse(key, ""));
		}
		
		
		if (postArguements.containsKey("visited_key")) {
			data.put((String)postArguements.getOrElse("visited_key", ""), "visited");
		}
		
		
		if (postArguements.containsKey("phone_model_key")) {
			data.put((String)postArguements.getOrElse("phone_model_key", ""), System.getProperty("microedition.platform"));
		}
		
		
		if (postArguements.containsKey("profile_key")) {
			String profileId = "";
			HashtableModel appModel = DramaManager.getInstance().getAppModel();
			try {
				// The profile id is generated once and kept in the app model, so later posts reuse
				// it. If the store fails, an empty id is sent.
				if (appModel.contains("profile_id")) {
					profileId = appModel.getString("profile_id");
				} else {
					String newProfileId = IdGenerator.generate();
					appModel.put("profile_id", newProfileId);
					profileId = newProfileId;
					System.out.println("Create new profile id: "+newProfileId);
				}
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
			data.put((String)postArguements.getOrElse("profile_key", ""), profileId);
		}
		
		
		if (postArguements.containsKey("drama_name_key")) {
			DramaManager dm = DramaManager.getInstance();
			data.put((String)postArguements.getOrElse("drama_name_key", ""), dm.getDrama().getTitle());
		}
		
		
		// Extra arguments overwrite earlier keys of the same name.
		if (postArguements.containsKey("arguments")) {
			ParameterMap extraArgs = (ParameterMap)postArguements.get("arguments");
			Enumeration keys = extraArgs.keys();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				data.put(key, (String)extraArgs.getOrElse(key, ""));
			}
		}
		
		
		// Find out whether the request is sent asyncronously
		boolean async = false;
		if (args.containsKey("async")) {
			// Only the exact string "true" turns on async mode.
			async = ((String)args.get("async")).equals("true");
		}
		
		ParameterMap serviceArgs = (ParameterMap)args.get("service");
		String server = (String)serviceArgs.get("server");
		String broker = (String)serviceArgs.get("broker");
		String action = (String)postArguements.getOrElse("action", "");
		// The method name is group.name.action; a missing group or name shows up as the text
		// "null".
		String method =((String)serviceArgs.get("group"))+"."+
				((String)serviceArgs.get("name"))+"."+action;
		
		// Put last so that a "method" key from the extra arguments cannot override it.
		data.put("method", method);
		
		//Hvis "false" så vent med at køre
		
		if (async) {
			WebServiceQueue.getInstance().sendRequest(server, broker, data);
		} else {
			WebServiceQueue.getInstance().sendRequestAndWait(server, broker, data);
		}
	}
	
}
