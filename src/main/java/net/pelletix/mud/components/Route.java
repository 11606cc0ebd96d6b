/*
 * Shows a titled, bordered panel listing the steps of a route, each one a localized text, in a
 * non-selectable StepList drawn by a StepRenderer. setProperties reads the "titleKey", the styles
 * and the "steps" map, adding one StepEntry per map value in the order the map enumerates them.
 * startComponent shows the panel; endComponent clears it and drops the list and the panel.
 */
package net.pelletix.mud.components;

import java.util.Enumeration;

import unnamed.ActionPair;
import unnamed.BorderLayoutManager;
import unnamed.Localization;
import unnamed.ParameterMap;
import unnamed.WidgetStyles;

public class Route extends BaseComponent {

    private StepList stepList;

    public Route() {
        panel.setTitle("");
        panel.setLayout(new BorderLayoutManager());
        panel.setOpaque(false);
    }

    public void setProperties(ParameterMap properties) {
        super.setProperties(properties);
        ParameterMap widgetStyle = (ParameterMap) properties.get("style");
        ActionPair styles = WidgetStyles.form(widgetStyle);
        panel.setBackground(styles.normalStyle);
        panel.setForeground(styles.focusedStyle);
        String titleKey = (String) properties.get("titleKey");
        panel.setTitle(Localization.getInstance().getString(titleKey, titleKey));
        styles = WidgetStyles.route(widgetStyle);
        panel.setBorder(styles.normalStyle);
        stepList = new StepList(this);
        styles = WidgetStyles.choiceList(widgetStyle);
        stepList.setBackground(styles.normalStyle);
        stepList.setForeground(styles.focusedStyle);
        StepRenderer renderer = new StepRenderer(this);
        renderer.setStyles(WidgetStyles.routeElements(widgetStyle));
        stepList.setRenderer(renderer);
        // A missing "steps" entry makes steps.elements() below throw a NullPointerException.
        ParameterMap steps = (ParameterMap) properties.get("steps");
        for (Enumeration e = steps.elements(); e.hasMoreElements();) {
            ParameterMap parms = (ParameterMap) e.nextElement();
            String textKey = (String) parms.get("stepTextKey");
            // The key is passed as its own default, so an untranslated key shows as the key text.
            String stepText = Localization.getInstance().getString(textKey, textKey);
            // the icon resource is checked but steps are always added without an icon
            "".equals((String) parms.get("iconResource"));
            StepEntry entry = new StepEntry(this, stepText, null);
            stepList.add(entry);
        }
        // The list goes in the "Center" area of the panel's BorderLayoutManager.
        panel.add("Center", stepList);
    }

    public void startComponent() {
        panel.show();
    }

    public void endComponent() {
        panel.clear();
        panel.removeActionListener(this);
        // The list is removed while the field still refers to it, before both fields are set to
        // null.
        panel.remove(stepList);
        stepList = null;
        panel = null;
    }
}
