/*
 * Shows an info dialog whose message and title are the localized strings for the "message" and
 * "title" keys, with each key as its own fallback text; "imageHandle" is passed through, and every
 * missing parameter becomes the empty string.
 */
package net.pelletix.mud.actions;

import unnamed.Event;
import unnamed.InfoDialog;
import unnamed.Localization;
import unnamed.ParameterMap;

/**
 * Show a dialog with some information/warning/errormessage. Both title
 * and message are internationalized.
 *  
 */
public class ShowInformationAction implements MudAction {
	
	public ShowInformationAction() {}
	
	public void perform(ParameterMap params, Event event) {
		String textKey = (String) params.getOrElse("message", "");
		String titleKey = (String) params.getOrElse("title", "");
		String imageKey = (String) params.getOrElse("imageHandle", "");
		InfoDialog.showMessage(Localization.getInstance().getString(textKey, textKey), Localization.getInstance().getString(titleKey, titleKey), imageKey);
	}
	
}
