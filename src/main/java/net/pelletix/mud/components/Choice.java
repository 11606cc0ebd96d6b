package net.pelletix.mud.components;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.BorderLayout;
import unnamed.ButtonElement;
import unnamed.ElementList;
import unnamed.Event;
import unnamed.EventDispatcher;
import unnamed.LabelElement;
import unnamed.ParameterMap;
import unnamed.StackLayout;
import unnamed.StyleSet;
import unnamed.Translator;
import unnamed.Widget;
import unnamed.WidgetStyles;

/**
 * Presents a number of options in the display. Supports MUD events when one
 * of the Choices is clicked upon.
 * 
 */
public class Choice extends BaseComponent {

	protected Vector choices;

	private StyleSet colors;

	private Widget optionsPanel;

	private ParameterMap style;

	private String question = "";

	public Choice() {
		panel.setTitle("");
		panel.setLayout(new BorderLayout());
	}

	/**
	 * Adds one ChoiceItem per choice to the options panel, so setProperties must run first to
	 * create optionsPanel and choices.
	 */
	public void startComponent() {
		Enumeration i = choices.elements();
		while (i.hasMoreElements()) {

			ButtonElement li = new ChoiceItem(this, (String) i.nextElement());
			colors = WidgetStyles.itemStyle(style);
			li.setBackground(colors.background);
			li.setForeground(colors.foreground);
			li.setAlignment(4);
			li.setListener(this);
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
		StyleSet panelColors = WidgetStyles.panelStyle(style);
		panel.setBackground(panelColors.background);
		panel.setForeground(panelColors.foreground);
		question = (String) params.get("question");

		LabelElement q = new LabelElement(Translator.getInstance().translate(question, question), 3, 15);
		q.setAlignment(4);
		colors = WidgetStyles.choiceStyle(style);
		q.setBackground(colors.background);
		q.setForeground(colors.foreground);
		q.setFocusable(false);
		q.setOpaque(false);
		panel.add("North", q);
		optionsPanel = new Widget(new StackLayout(2));
		colors = WidgetStyles.optionsStyle(style);
		optionsPanel.setBackground(colors.background);
		optionsPanel.setForeground(colors.foreground);
		optionsPanel.setOpaque(false);
		panel.add("Center", optionsPanel);

		// If "choices" is present but not a ParameterMap, choices is left unset and startComponent
		// fails.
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
	 * Dispatches ChoiceSelectedHandler with the selected item's text under "choice"; a null
	 * selection dispatches nothing.
	 */
	public void actionPerformed(ElementList list) {
		super.actionPerformed(list);
		if (list.getSelected() != null) {
			ParameterMap props = new ParameterMap();
			props.put("choice", list.getSelected().toString());
			Event ev = new Event(choiceSelectedHandlerClass == null ? (choiceSelectedHandlerClass = Choice.loadClass("net.pelletix.mud.events.ChoiceSelectedHandler"))
					: choiceSelectedHandlerClass, props);
			EventDispatcher.getInstance().dispatch(ev);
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
