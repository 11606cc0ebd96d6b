package net.pelletix.mud.actions;

import unnamed.Button;
import unnamed.Event;
import unnamed.ParameterMap;
import unnamed.TextBoxDialog;
import unnamed.Translator;

/**
 * Show a dialogue with a textbox.
 * 
 */
public class ShowTextBoxAction implements MudAction{
	
	/**
	 * Always uses the error title, whatever the text is. A missing "textKey" gives null to the
	 * translator.
	 */
	public void perform( ParameterMap params, Event event) {
		TextBoxDialog dialog = new TextBoxDialog();
		dialog.setStyle((ParameterMap) params.get("style"));
		dialog.setTitle(Translator.getInstance().translate("builtin.title.err", "builtin.title.err"));
		String textKey = (String) params.get("textKey");
		dialog.setText(Translator.getInstance().translate(textKey, textKey));
		dialog.addElement(new Button("OK"));
		dialog.show();
		
	}
	
	
	
	
}
