/*
 * Shows a styled StatusWidget with the localized "builtin.title.err" title, the localized text for
 * "textKey" and a single OK command.
 */
package net.pelletix.mud.actions;

import unnamed.Event;
import unnamed.Localization;
import unnamed.NamedValue;
import unnamed.ParameterMap;
import unnamed.StatusWidget;

/**
 * Show a dialogue with a textbox.
 * 
 */
public class ShowTextBoxAction implements MudAction{
	
	public void perform( ParameterMap params, Event event) {
		StatusWidget dialog = new StatusWidget();
		dialog.applyValues((ParameterMap) params.get("style"));
		dialog.setTitle(Localization.getInstance().getString("builtin.title.err", "builtin.title.err"));
		// A missing textKey gives null, which is then passed as both key and fallback.
		String textKey = (String) params.get("textKey");
		dialog.setText(Localization.getInstance().getString(textKey, textKey));
		dialog.addCommand(new NamedValue("OK"));
		dialog.show();
		
	}
	
	
	
	
}
