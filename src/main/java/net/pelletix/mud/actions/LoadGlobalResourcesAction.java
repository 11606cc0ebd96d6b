/*
 * Collects the resource names from the "resources" parameter and asks the drama to turn them into
 * downloadable entries. A ResourceDownloader on a new thread then saves them into the globalres
 * folder of the drama's directory. The info dialog is prepared before that thread starts and shown
 * after it. ResourceDownloader closes the dialog through the execution context once its loop ends.
 */
package net.pelletix.mud.actions;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.DramaManager;
import unnamed.Event;
import unnamed.InfoDialog;
import unnamed.Localization;
import unnamed.ParameterMap;

/**
 * Downloads the listed resources into the drama's globalres directory while
 * a dialog is shown.
 * 
 */
public class LoadGlobalResourcesAction implements MudAction{
	
	
	public void perform(ParameterMap actionLevelParams, Event event){
		ParameterMap resources = (ParameterMap) actionLevelParams.getOrElse("resources", new ParameterMap());
		Vector files = new Vector();
		Enumeration enumeration = resources.elements();
		while(enumeration.hasMoreElements()){
			// Every value in the resources map must be a String; any other type raises
			// ClassCastException here.
			files.addElement((String) enumeration.nextElement());
		}
		Localization translator = Localization.getInstance();
		String msg = translator.getString("conf.downloadglobal.msg", "conf.downloadglobal.msg");
		String title = translator.getString("conf.downloadglobal.title", "conf.downloadglobal.title");
		InfoDialog dialog = new InfoDialog(msg, title, "");
		dialog.prepare();
		
		files = DramaManager.getInstance().getDrama().getGlobalResources(files);
		String fileManagerPath = DramaManager.getInstance().getDramaInfo().getDirectory();
		fileManagerPath += "/globalres";
		new Thread(new ResourceDownloader(this, files, fileManagerPath, dialog)).start();			 
		dialog.show();
	}
	
	
	
}
