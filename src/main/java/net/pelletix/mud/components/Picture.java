package net.pelletix.mud.components;

import unnamed.BoxElement;
import unnamed.BorderLayout;
import unnamed.ImageFactory;
import unnamed.ImageRegistry;
import unnamed.ParameterMap;
import unnamed.StyleSet;
import unnamed.Translator;
import unnamed.UiManager;
import unnamed.WidgetStyles;

/**
 * Renders an image on the display and optionally a title with header text.
 *  
 */
public class Picture extends BaseComponent {
	
	/**
	 * Show the panel with the displayed elements.
	 *  
	 */
	public void startComponent() {
		panel.show();
	}

	/**
	 * End the component. Removes all screen elements from the panel.
	 *  
	 */
	public void endComponent() {
		// The null check lets endComponent run more than once.
		if (panel != null) {
			panel.removeAll();
			try {
				// A NullPointerException from unregister is swallowed so panel is still cleared.
				panel.unregister(this);
			} catch (NullPointerException e) {
				System.out.println("swallow nullpointer exception in net.pelletix.mud.components.Picture.");
			}
			panel = null;
		}
	}

	/**
	 * Initialize the component. Load image if available. Add it to the centre
	 * of the panel. Show title if available.
	 * 
	 * @param params
	 * 	   textkey is the key to the title, imagekey to the image.
	 *  
	 */
	public void setProperties(ParameterMap params) {
		super.setProperties(params);
		panel.setFocusable(false);
		panel.setLayout(new BorderLayout());
		ParameterMap style = (ParameterMap) params.get("style");
		String textKey = (String) params.get("textkey");
		// A title is set only for a key that is not blank after trimming.
		if (textKey != null && !("".equals(textKey.trim()))) {
			// showing title bar
			panel.setTitle(Translator.getInstance().translate(textKey, textKey));
			StyleSet titleColors = WidgetStyles.titleStyle(style);
			panel.setTitleForeground(titleColors.background);
		}
		String imageKey = (String) params.get("imagekey");
		if (imageKey != null && !("".equals(imageKey.trim()))) {
		    BoxElement bx;
            // Registered icons come first; otherwise the icon is built from the UI resource of
            // that name.
            if (ImageRegistry.contains(imageKey)) {
                bx = new BoxElement(ImageRegistry.getIcon(imageKey));
            } else {
                bx = new BoxElement(ImageFactory.createIcon(
                        UiManager.getInstance().getResource(imageKey)));
            }
			bx.setOpaque(true);
			panel.add("Center", bx);
			
			StyleSet imageColors = WidgetStyles.imageStyle(style);
			bx.setBackground(imageColors.background);
			bx.setForeground(imageColors.foreground);
			bx.setAlignment(4);
		}
		
		StyleSet panelColors = WidgetStyles.panelStyle(style);
		panel.setBackground(panelColors.background);
		panel.setForeground(panelColors.foreground);
	}
}
