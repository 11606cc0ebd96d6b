package net.pelletix.mud.components;

import unnamed.BorderLayoutManager;
import unnamed.BoxElement;
import unnamed.ImageFactory;
import unnamed.ImageRegistry;
import unnamed.LabelElement;
import unnamed.ParameterMap;
import unnamed.ActionPair;
import unnamed.Localization;
import unnamed.DramaManager2;
import unnamed.WidgetStyles;

/**
 * A component with an image and optionally a text above the image. The colors
 * of the text come from the title style.
 */
public class PictureAndText extends BaseComponent {

	/**
	 * Show the panel with the displayed elements.
	 */
	public void startComponent() {
		panel.show();
	}

	/**
	 * End the component. Removes all screen elements from the panel.
	 */
	public void endComponent() {
		if (panel != null) {
			panel.removeAll();
			try {
				// A NullPointerException here is swallowed so panel is still cleared; the message
				// names Picture.
				panel.removeActionListener(this);
			} catch (NullPointerException e) {
				System.out
						.println("swallow nullpointer exception in net.pelletix.mud.components.Picture.");
			}
			panel = null;
		}
	}

	/**
	 * Initialize the component. Load image if available. Add it to the centre
	 * of the panel. Show label if available.
	 * 
	 * @param params
	 *            textkey is the key to the label, imagekey to the image.
	 */
	public void setProperties(ParameterMap params) {
		super.setProperties(params);
		panel.setFocusable(false);
		panel.setLayout(new BorderLayoutManager());
		ParameterMap style = (ParameterMap) params.get("style");
		String textKey = (String) params.get("textkey");
		// The text goes in a label above the image instead of the title bar, with both title style
		// colors.
		if (textKey != null && !("".equals(textKey.trim()))) {
			LabelElement headerText = new LabelElement(Localization.getInstance().getString(textKey, textKey));
			ActionPair titleColors = WidgetStyles.title(style);
			headerText.setForeground(titleColors.focusedStyle);
			headerText.setBackground(titleColors.normalStyle);
			headerText.setOpaque(false);
			panel.add("North", headerText);
		}
		String imageKey = (String) params.get("imagekey");
		if (imageKey != null && !("".equals(imageKey.trim()))) {
			BoxElement bx;
			// Registered icons come first; otherwise the icon is built from the UI resource of
			// that name.
			if (ImageRegistry.contains(imageKey)) {
				bx = new BoxElement(ImageRegistry.getIcon(imageKey));
			} else {
				bx = new BoxElement(ImageFactory.createIcon(DramaManager2.getResourceUrl(imageKey)));
			}
			bx.setOpaque(true);
			panel.add("Center", bx);

			ActionPair imageColors = WidgetStyles.image(style);
			bx.setBackground(imageColors.normalStyle);
			bx.setForeground(imageColors.focusedStyle);
			bx.setAlignment(4);
		}

		ActionPair colors = WidgetStyles.form(style);
		panel.setBackground(colors.normalStyle);
		panel.setForeground(colors.focusedStyle);
	}

}
