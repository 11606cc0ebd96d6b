package net.pelletix.mud.components;

import unnamed.BoxElement;
import unnamed.BorderLayoutManager;
import unnamed.ImageFactory;
import unnamed.ImageRegistry;
import unnamed.ParameterMap;
import unnamed.ActionPair;
import unnamed.Localization;
import unnamed.DramaManager2;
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
				// A NullPointerException from removing the listener is swallowed so panel is still cleared.
				panel.removeActionListener(this);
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
		panel.setLayout(new BorderLayoutManager());
		ParameterMap style = (ParameterMap) params.get("style");
		String textKey = (String) params.get("textkey");
		// A title is set only for a key that is not blank after trimming.
		if (textKey != null && !("".equals(textKey.trim()))) {
			// showing title bar
			panel.setTitle(Localization.getInstance().getString(textKey, textKey));
			ActionPair titleColors = WidgetStyles.title(style);
			panel.setTitleForeground(titleColors.normalStyle);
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
                        DramaManager2.getResourceUrl(imageKey)));
            }
			bx.setOpaque(true);
			panel.add("Center", bx);
			
			ActionPair imageColors = WidgetStyles.image(style);
			bx.setBackground(imageColors.normalStyle);
			bx.setForeground(imageColors.focusedStyle);
			bx.setAlignment(4);
		}
		
		ActionPair panelColors = WidgetStyles.form(style);
		panel.setBackground(panelColors.normalStyle);
		panel.setForeground(panelColors.focusedStyle);
	}
}
