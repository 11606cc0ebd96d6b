package net.pelletix.mud.actions;

import unnamed.Dialog;
import unnamed.Event;
import unnamed.ParameterMap;
import unnamed.Translator;

/**
 * Show a dialog with some information/warning/errormessage. Both title
 * and message are internationalized.
 *  
 */
public class ShowInformationAction implements MudAction {
	
	public ShowInformationAction() {}
	
	/**
	 * Each parameter is a translation key that also serves as its own fallback text, so an
	 * untranslated key is shown as it is. Missing keys default to the empty string.
	 */
	public void perform(ParameterMap params, Event event) {
		String textKey = (String) params.getOrDefault("message", "");
		String titleKey = (String) params.getOrDefault("title", "");
		String imageKey = (String) params.getOrDefault("imageHandle", "");
		Dialog.showMessage(Translator.getInstance().translate(textKey, textKey), Translator.getInstance().translate(titleKey, titleKey), imageKey);
	}
	
}
