package net.pelletix.mud.components;

import unnamed.LabelElement;
import unnamed.ParameterMap;
import unnamed.StackLayout;
import unnamed.ActionPair;
import unnamed.Localization;
import unnamed.WidgetStyles;

/**
 * Instruction component offers a panel with a title and text for instructions.
 * 
 */
public class Instruction extends BaseComponent {

	private LabelElement textLabel;

	public Instruction() {
	}

	/**
	 * Show the translated title and text using the configured style.
	 */
	public void setProperties(ParameterMap params) {
		// A missing "titlekey" or "textkey" passes null to the translator.
		super.setProperties(params);
		panel.setFocusable(false);
		// set stack layout for panel
		panel.setLayout(new StackLayout(2));

		// title is read from the scripts and translated into the current
		// language.
		String title = (String) params.get("titlekey");
		panel.setTitle(Localization.getInstance().getString(title, title));

		String text = (String) params.get("textkey");
		// create text label
		textLabel = new LabelElement(Localization.getInstance().getString(text, text), 5, 15);
		textLabel.setFocusable(false);
		textLabel.setOpaque(true);
		// add text label to panel
		panel.add(textLabel);
		
		ParameterMap style = (ParameterMap) params.get("style");

		ActionPair labelColors = WidgetStyles.text(style);

		ActionPair titleColors = WidgetStyles.title(style);

		ActionPair panelColors = WidgetStyles.form(style);

		panel.setBackground(panelColors.normalStyle);
		panel.setForeground(panelColors.focusedStyle);
		// As in the other components, the title is given the title style's background color.
		panel.setTitleForeground(titleColors.normalStyle);
		textLabel.setBackground(labelColors.normalStyle);
		textLabel.setForeground(labelColors.focusedStyle);

	}

	public void startComponent() {
		panel.show();
	}

	/**
	 * Clears the panel and unregisters this component before the references are dropped;
	 * endComponent cannot be called twice, as panel is then null.
	 */
	public void endComponent() {
		panel.removeAll();
		panel.removeActionListener(this);
		panel.remove(textLabel);
		textLabel = null;
		panel = null;
	}

}
