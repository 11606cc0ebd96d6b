/*
 * Base for screen components that own a Screen panel and a popup MenuWidget, both styled from the
 * "style" entry of a property map. setModuleCommands puts a single soft command on the panel: a
 * localized menu command when more than one module command is given, or that module's own name
 * when exactly one is given. actionPerformed then either opens the menu or dispatches the lone
 * module command. Subclasses supply startComponent and endComponent.
 */
package net.pelletix.mud.components;

import java.util.Vector;

import net.pelletix.mud.modules.ModuleCommand;
import unnamed.ActionPair;
import unnamed.ElementList;
import unnamed.Localization;
import unnamed.MenuWidget;
import unnamed.NamedValue;
import unnamed.ParameterMap;
import unnamed.Screen;
import unnamed.TextElement;
import unnamed.WidgetStyles;

public abstract class BaseComponent implements TextElement {
    private NamedValue menuButton;
    private NamedValue moduleButton;
    private Vector modules;
    private MenuWidget menu;
    protected Screen panel;

    public abstract void startComponent();

    public abstract void endComponent();

    public BaseComponent() {
        panel = new Screen();
        menu = new MenuWidget();
    }

    public void setProperties(ParameterMap properties) {
        ParameterMap widgetStyle = (ParameterMap) properties.get("style");
        try {
            // A NullPointerException from a missing or incomplete style map is printed and
            // skipped, so the menu styling below still runs.
            panel.setBaseBackground(WidgetStyles.form(widgetStyle).normalStyle);
        } catch (NullPointerException ee) {
            ee.printStackTrace();
        }
        try {
            menu.setStyles(WidgetStyles.commandList(widgetStyle));
            ActionPair styles = WidgetStyles.menu(widgetStyle);
            menu.setBackground(styles.normalStyle);
        } catch (NullPointerException ee) {
            ee.printStackTrace();
        }
    }

    public void setModuleCommands(Vector modules) {
        panel.clear();
        try {
            // Removing first keeps the listener from being registered twice when commands are set
            // again; a NullPointerException here is swallowed.
            panel.removeActionListener(this);
        } catch (NullPointerException npe) {
        }
        this.modules = modules;
        // An empty vector leaves the panel with no command and no listener.
        if (modules.size() > 0) {
            if (modules.size() > 1) {
                menuButton = new NamedValue(Localization.getInstance().getString(
                        "builtin.cmd.menu", "builtin.cmd.menu"));
                moduleButton = null;
                menu.setModuleCommands(modules);
                panel.addCommand(menuButton);
            } else {
                moduleButton = new NamedValue(
                        ((ModuleCommand) modules.elementAt(0)).getName());
                menuButton = null;
                panel.addCommand(moduleButton);
            }
            panel.addActionListener(this);
        }
    }

    public void actionPerformed(ElementList event) {
        if (menuButton != null && menuButton.equals(event.getCommand())) {
            menu.show();
            return;
        }
        // moduleButton is non-null only when exactly one module command was given, so element 0 is
        // that command.
        if (moduleButton != null && moduleButton.equals(event.getCommand()))
            ((ModuleCommand) modules.elementAt(0)).dispatch();
    }
}
