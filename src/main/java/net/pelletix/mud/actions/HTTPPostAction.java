package net.pelletix.mud.actions;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.DataEvent;
import unnamed.DramaManager;
import unnamed.DramaPlayer;
import unnamed.HashtableModel;
import unnamed.IdGenerator;
import unnamed.ParameterMap;
import unnamed.StoreException;
import unnamed.UrlEncoder;
import unnamed.WebServiceQueue;

public class HTTPPostAction implements MudAction {
	
	/**
	 * POST properties can have a <node_key /> element
	 * which is inserted as key in the POST with the current node 
	 * as value.
	 */
	@SuppressWarnings("unchecked")
	public void perform(ParameterMap args, DataEvent event) {
		// "postarguments" and "service" are required; without them this throws
		// NullPointerException.
		ParameterMap postArguements = (ParameterMap)args.get("postarguments");
		Hashtable data = new Hashtable();
		
		if (postArguements.containsKey("node_key")) {
			try {
				// Values are URL-encoded where possible; if encoding fails, the raw value is sent
				// rather than dropping the key.
				data.put((String)postArguements.getParameter("node_key", ""), UrlEncoder.encode(DramaPlayer.getInstance().getCurrentNodeId()));
			} catch (IOException e) {
				e.printStackTrace();
				data.put((String)postArguements.getParameter("node_key", ""), DramaPlayer.getInstance().getCurrentNodeId());
			}
		}
		// With url_key, the event value is read under url_key but stored under event_data_key, and
		// it is not encoded. Without url_key, event_data_key serves as both the read key and the
		// post key.
		if (postArguements.containsKey("url_key")) {
			String key = (String)postArguements.getParameter("url_key", "");
			if (postArguements.containsKey("event_data_key")) {
				String postKey = (String)postArguements.getParameter("event_data_key", "");
				String postValue = (String)(event.getData()).getParameter(key, "");
				data.put(postKey, postValue);
			}
		} else if (postArguements.containsKey("event_data_key")) {
			String key = (String)postArguements.getParameter("event_data_key", "");
			try {
				data.put(key, UrlEncoder.encode((String)event.getData().getParameter(key, "")));
			} catch (IOException e) {
				e.printStackTrace();
				data.put(key, (String)event.getData().getParameter(key, ""));
			}
		}
		
		
		if (postArguements.containsKey("visited_key")) {
			data.put((String)postArguements.getParameter("visited_key", ""), "visited");
		}
		
		
		if (postArguements.containsKey("phone_model_key")) {
			try {
				data.put((String)postArguements.getParameter("phone_model_key", ""), 
						UrlEncoder.encode(System.getProperty("microedition.platform")));
			} catch (IOException e) {
				e.printStackTrace();
				data.put((String)postArguements.getParameter("phone_model_key", ""), System.getProperty("microedition.platform"));
			}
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
					appModel.setString("profile_id", newProfileId);
					profileId = newProfileId;
					System.out.println("Create new profile id: "+newProfileId);
				}
			} catch (StoreException e) {
				e.printStackTrace();
			}
			data.put((String)postArguements.getParameter("profile_key", ""), profileId);
		}
		
		
		if (postArguements.containsKey("drama_name_key")) {
			DramaManager dm = DramaManager.getInstance();
			try {
				data.put((String)postArguements.getParameter("drama_name_key", ""), UrlEncoder.encode(dm.getDrama().getTitle()));
			} catch (IOException e) {
				e.printStackTrace();
				data.put((String)postArguements.getParameter("drama_name_key", ""), dm.getDrama().getTitle());
			}
		}
		
		
		// Extra arguments are sent unencoded and overwrite earlier keys of the same name.
		if (postArguements.containsKey("arguments")) {
			ParameterMap extraArgs = (ParameterMap)postArguements.get("arguments");
			Enumeration keys = extraArgs.keys();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				data.put(key, (String)extraArgs.getParameter(key, ""));
			}
		}
		
		
		// Find out whether the request is sent asyncronously
		boolean async = false;
		if (args.containsKey("async")) {
			// Only the exact string "true" turns on async mode.
			async = ((String)args.get("async")).equals("true") ? true : false;
		}
		
		ParameterMap serviceArgs = (ParameterMap)args.get("service");
		String server = (String)serviceArgs.get("server");
		String broker = (String)serviceArgs.get("broker");
		String action = (String)postArguements.getParameter("action", "");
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
