/*
 * Builds a question label and a list of selectable items from its properties, and dispatches a
 * ChoiceSelectedHandler event carrying the picked item's text. setProperties must run before
 * startComponent: it creates optionsPanel, stores the style and fills the choices vector.
 * startComponent then turns each choice into a ChoiceItem widget, and endComponent drops the panel
 * reference.
 */
package net.pelletix.mud.components;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.ActionPair;
import unnamed.BorderLayoutManager;
import unnamed.ElementList;
import unnamed.Event;
import unnamed.EventDispatcher;
import unnamed.ItemElement;
import unnamed.LabelElement;
import unnamed.ParameterMap;
import unnamed.StackLayout;
import unnamed.Localization;
import unnamed.Widget;
import unnamed.WidgetStyles;

/**
 * Presents a number of options in the display. Supports MUD events when one
 * of the Choices is clicked upon.
 * 
 */
public class Choice extends BaseComponent {

	/**
	 * Choice texts in the order the "choices" map enumerates them.
	 */
	protected Vector choices;

	private ActionPair colors;

	private Widget optionsPanel;

	private ParameterMap style;

	private String question = "";

	public Choice() {
		panel.setTitle("");
		panel.setLayout(new BorderLayoutManager());
	}

	public void startComponent() {
		Enumeration i = choices.elements();
		while (i.hasMoreElements()) {

			ItemElement li = new ChoiceItem(this, (String) i.nextElement());
			// The colors are recomputed from the same style for every item; each item takes
			// normalStyle as background and focusedStyle as foreground.
			colors = WidgetStyles.choice(style);
			li.setBackground(colors.normalStyle);
			li.setForeground(colors.focusedStyle);
			li.setAlignment(4);
			li.addListener(this);
			optionsPanel.add(li);

		}

		panel.setOpaque(false);
		panel.show();

	}

	public void endComponent() {
		panel = null;
	}

	/**
	 * 
	 * @param params
	 *            the style, the question and the choices
	 */
	public void setProperties(ParameterMap params) {
		super.setProperties(params);
		style = (ParameterMap) params.get("style");
		ActionPair panelColors = WidgetStyles.form(style);
		panel.setBackground(panelColors.normalStyle);
		panel.setForeground(panelColors.focusedStyle);
		question = (String) params.get("question");

		LabelElement q = new LabelElement(Localization.getInstance().getString(question, question), 3, 15);
		q.setAlignment(4);
		colors = WidgetStyles.questionText(style);
		q.setBackground(colors.normalStyle);
		q.setForeground(colors.focusedStyle);
		q.setFocusable(false);
		q.setOpaque(false);
		panel.add("North", q);
		optionsPanel = new Widget(new StackLayout(2));
		colors = WidgetStyles.choiceList(style);
		optionsPanel.setBackground(colors.normalStyle);
		optionsPanel.setForeground(colors.focusedStyle);
		optionsPanel.setOpaque(false);
		panel.add("Center", optionsPanel);

		// Only a ParameterMap value fills the list, and an absent "choices" key gives an empty
		// list.
		if (params.containsKey("choices")) {
			ParameterMap map;
			Object obj = params.get("choices");
			if (obj instanceof ParameterMap) {
				map = (ParameterMap) obj;
				Enumeration i = map.elements();
				choices = new Vector(map.size());
				while (i.hasMoreElements()) {
					choices.addElement(i.nextElement());
				}
			}
		} else {
			choices = new Vector();
		}
	}

	/**
	 * After the base handling, any source other than null raises the event, with the source's
	 * string form stored under "choice".
	 */
	public void actionPerformed(ElementList list) {
		super.actionPerformed(list);
		if (list.getSource() != null) {
			ParameterMap props = new ParameterMap();
			props.put("choice", list.getSource().toString());
			// The handler class is resolved by name once and cached; if that class is missing, the
			// lookup throws NoClassDefFoundError.
			Event ev = new Event(choiceSelectedHandlerClass == null ? (choiceSelectedHandlerClass = Choice.loadClass("net.pelletix.mud.events.ChoiceSelectedHandler"))
					: choiceSelectedHandlerClass, props);
			EventDispatcher.getInstance().dispatchEvent(ev);
		}
	}

	private static Class choiceSelectedHandlerClass;

	private static Class loadClass(String name) {
		try {
			return Class.forName(name);

		} catch (ClassNotFoundException cnf) {
			throw new NoClassDefFoundError(cnf.getMessage());
		}
	}

}
