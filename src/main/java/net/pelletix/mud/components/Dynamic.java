/*
 * Builds a control panel from a drama style and the "sensors" and "actuators" parameter maps. Each
 * sensor entry becomes a configured and started SensorWidget, and each actuator entry becomes an
 * ActuatorWidget refreshed once. All of them are laid out in a row, followed by a filler. The
 * style named by "styleKey" is fetched from the drama settings and stored into params as "style"
 * before the base setProperties runs, and every widget is also given it. endComponent clears the
 * panel and drops the reference to it.
 */
package net.pelletix.mud.components;

import java.util.Enumeration;

import unnamed.ActuatorWidget;
import unnamed.BorderLayoutManager;
import unnamed.BoxElement;
import unnamed.DramaManager;
import unnamed.LabelElement;
import unnamed.ParameterMap;
import unnamed.RowLayout;
import unnamed.SensorWidget;
import unnamed.ActionPair;
import unnamed.Localization;
import unnamed.Widget;
import unnamed.WidgetStyles;

/**
 * Shows a panel with a SensorWidget for every configured sensor and an
 * ActuatorWidget for every configured actuator.
 * 
 */
public class Dynamic extends BaseComponent {

	
	/**
	 * Row of sensor and actuator widgets, placed in the centre of the panel.
	 */
	private Widget controls;

	/**
	 * Disables the panel.
	 */
	public Dynamic() {
	    panel.setEnabled(false);
	}
	
	/**
	 * Show the panel.
	 */
	public void startComponent() {
		panel.show();
	}
	

	/**
	 * remove the panel and all it contains.
	 */
	public void endComponent() {
		panel.removeAll();
		// A NullPointerException from removing the listener is printed and swallowed, so the panel
		// reference is still cleared.
		try {
			panel.removeActionListener(this);
		} catch (NullPointerException e) {
			System.out.println("swallow nullpointer exception in net.pelletix.mud.components.Dynamic.");
		}
		panel = null;
	}

	/**
	 * Builds the panel with an optional label and the sensor and actuator
	 * widgets described in the params.
	 */
	public void setProperties(ParameterMap params) {
		// get the style named by "styleKey" (default "instructionStyle")
		// from the styles section of the drama.
		ParameterMap instructionStyle = (ParameterMap) DramaManager.getInstance().getDrama().getSettings().get(params.getOrElse("styleKey", "instructionStyle"));
		// This overwrites any "style" already in params, so the caller's map is changed and the
		// base class sees the drama style.
		params.put("style", instructionStyle);
		super.setProperties(params);
		// Without a "title" parameter, the panel title is the literal "Titel".
		String title = (String) params.getOrElse("title", "Titel");
		panel.setTitle(title);
        ParameterMap style = (ParameterMap) params.get("style");
        ActionPair labelColors = WidgetStyles.text(style);
        ActionPair titleColors = WidgetStyles.title(style);
        ActionPair panelColors = WidgetStyles.form(style);
        panel.setBackground(panelColors.normalStyle);
        panel.setForeground(panelColors.focusedStyle);
        // The panel title uses the normal color of the title pair, while the label below uses
        // focusedStyle for its foreground.
        panel.setTitleForeground(titleColors.normalStyle);
        
        // set layout for panel
        panel.setLayout(new BorderLayoutManager());
        
        // set label value, if TextKey exists
        String textKey = (String) params.getOrElse("textKey", "");
        if (!("".equals(textKey))) {
            LabelElement label
                    = new LabelElement(Localization.getInstance().getString(textKey, textKey));
            label.setOpaque(false);

            // set label colors
            label.setForeground(labelColors.focusedStyle);
            label.setBackground(labelColors.normalStyle);
            // add label to panel
            panel.add("North", label);
        }
        

		controls = new Widget(new RowLayout());
        ParameterMap sensors = (ParameterMap) params.getOrElse("sensors", new ParameterMap());
        Enumeration i = sensors.elements();
        while (i.hasMoreElements()) {
            // Every sensors entry must itself be a ParameterMap; any other type raises
            // ClassCastException.
            ParameterMap sensorvals = (ParameterMap) i.nextElement();
            SensorWidget sw = new SensorWidget();
            ParameterMap props = new ParameterMap();
            props.put("display", sensorvals.getOrElse("display", ""));
            props.put("type", sensorvals.getOrElse("type", ""));
            props.put("name", sensorvals.getOrElse("name", ""));
            // Unit, max and min are copied only when they are non-empty, so an absent or empty
            // value leaves that key out of props entirely.
            String s = (String) sensorvals.getOrElse("unit", "");
            if (s.length() > 0) {
                props.put("unit", s);
            }
            s = (String) sensorvals.getOrElse("max", "");
            if (s.length() > 0) {
                props.put("max", s);
            }
            s = (String) sensorvals.getOrElse("min", "");
            if (s.length() > 0) {
                props.put("min", s);
            }
            // Missing fields get defaults: step becomes "integer", update "none" and interval "0",
            // and update and interval are trimmed.
            props.put("step", sensorvals.getOrElse("step", "integer"));
            s = ((String) sensorvals.getOrElse("update", "none")).trim();
            props.put("update", s);
            s = ((String) sensorvals.getOrElse("interval", "0")).trim();
            props.put("interval", s);
            // The device name comes from the component's params, not from the sensor entry, so
            // every sensor and actuator gets the same trimmed "deviceName".
            s = (String) params.getOrElse("deviceName", "");
            s = s.trim();
            props.put("device", s);
            props.put("style", instructionStyle);
            sw.configure(props);
            sw.start();
            controls.add(sw);

        }
        ParameterMap actuators = (ParameterMap) params.getOrElse("actuators", new ParameterMap());
        Enumeration i1 = actuators.elements();
        while (i1.hasMoreElements()) {
            ParameterMap actuatorvals = (ParameterMap) i1.nextElement();
            ActuatorWidget aw = new ActuatorWidget();
            ParameterMap props = new ParameterMap();
            props.put("display", actuatorvals.getOrElse("display", ""));
            props.put("name", actuatorvals.getOrElse("name", ""));
            // Actuator type and visualType are trimmed, while textKey is passed on as given and is
            // empty when missing.
            String s = (String) actuatorvals.getOrElse("type", "");
            s = s.trim();
            props.put("type", s);
            s = (String) actuatorvals.getOrElse("textKey", "");
            props.put("textKey", s);
            s = (String) actuatorvals.getOrElse("visualType", "");
            s = s.trim();
            props.put("visualType", s);
            s = (String) actuatorvals.getOrElse("unit", "");
            if (s.length() > 0) {
                props.put("unit", s);
            }
            s = (String) actuatorvals.getOrElse("max", "");
            if (s.length() > 0) {
                props.put("max", s);
            }
            s = (String) actuatorvals.getOrElse("min", "");
            if (s.length() > 0) {
                props.put("min", s);
            }
            // States are passed on only when the map has at least one entry.
            ParameterMap states = (ParameterMap) actuatorvals.getOrElse("states", new ParameterMap());
            if (!states.isEmpty()) {
            	props.put("states", states);
            }
            s = (String) params.getOrElse("deviceName", "");
            s = s.trim();
            props.put("device", s);
            props.put("style", instructionStyle);
            aw.configure(props);
            aw.refreshState("");
            controls.add(aw);

        }
        // An empty, transparent box is appended after all the widgets as the last element of the
        // row.
        BoxElement filler = new BoxElement("");
        filler.setOpaque(false);
        controls.add(filler);
        panel.add("Center", controls);

	}

}
