/*
 * Shows a titled, read-only text area that is filled with a web service result. setProperties
 * builds and styles the panel and derives serviceKey from the "serviceGuard" map. startComponent
 * registers with WebServiceQueue, and each serviceCompleted hands the response to a
 * ServiceCompletionTask on a new thread, which writes into textArea when the service matches.
 * endComponent unregisters and sets panel and textArea to null, so startComponent on the same
 * instance would then throw a NullPointerException.
 */
package net.pelletix.mud.components;

import unnamed.ActionPair;
import unnamed.LabelElement;
import unnamed.Localization;
import unnamed.ParameterMap;
import unnamed.StackLayout;
import unnamed.WebServiceQueue;
import unnamed.WidgetStyles;

public class RemoteInformation extends BaseComponent {
    LabelElement textArea;
    String serviceKey;
    String textAfterKey;

    public void setProperties(ParameterMap properties)
    {
        super.setProperties(properties);
        panel.setOpaque(false);
        panel.setLayout(new StackLayout(2));
        String titleKey = (String) properties.get("titlekey");
        panel.setTitle(Localization.getInstance().getString(titleKey, titleKey));
        // Text key placed before the service result; defaults to an empty key.
        textAfterKey = (String) properties.getOrElse("textkeyAfter", "");
        String beforeKey = (String) properties.get("textkeyBefore");
        textArea = new LabelElement(
            Localization.getInstance().getString(beforeKey, beforeKey), 5, 15);
        textArea.setEditable(false);
        textArea.setFocusable(true);
        panel.add(textArea);
        ParameterMap widgetStyle = (ParameterMap) properties.get("style");
        ActionPair styles = WidgetStyles.text(widgetStyle);
        ActionPair borderStyle = WidgetStyles.route(widgetStyle);
        ActionPair panelStyle = WidgetStyles.form(widgetStyle);
        panel.setBackground(panelStyle.normalStyle);
        panel.setForeground(panelStyle.focusedStyle);
        panel.setBorder(borderStyle.normalStyle);
        textArea.setBackground(styles.normalStyle);
        textArea.setForeground(styles.focusedStyle);
        // A missing "serviceGuard" entry becomes an empty map, which takes the else branch below.
        ParameterMap serviceParams = (ParameterMap) properties.getOrElse("serviceGuard",
            new ParameterMap());
        if( !serviceParams.isEmpty() )
        {
            String group = (String) serviceParams.getOrElse("group", "");
            String className = (String) serviceParams.getOrElse("class", "");
            String methodName = (String) serviceParams.getOrElse("method", "");
            // Example: group "route", class "Planner", method "find" give "route.Planner.find"; a
            // map holding none of the three entries yields "..".
            serviceKey = new StringBuffer().append(group) .append(".") .append(className)
                .append(".") .append(methodName) .toString();
        }
        else serviceKey = "";
    }

    public void startComponent()
    {
        WebServiceQueue.getInstance().addListener(this);
        panel.show();
    }

    public void endComponent()
    {
        WebServiceQueue.getInstance().removeListener(this);
        panel.clear();
        panel.removeActionListener(this);
        panel.remove(textArea);
        textArea = null;
        panel = null;
    }

    /**
     * The work runs on a fresh thread, so the queue's call to this listener returns at once.
     */
    public void serviceCompleted(ParameterMap serviceRequest)
    {
        (new Thread(new ServiceCompletionTask(this, serviceRequest))).start();
    }
}
