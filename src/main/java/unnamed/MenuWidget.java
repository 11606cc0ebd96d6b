package unnamed;

import java.util.Vector;

import net.pelletix.mud.modules.ModuleCommand;

/**
 * The menu of a node's module commands: one entry per command, and a soft key that closes the
 * menu. Picking an entry closes the menu, then dispatches its command to its module.
 */
public final class MenuWidget extends ThreadCheckedWindow implements TextElement {

    /**
     * The key doubles as its fallback, so without a translation the key itself is shown.
     */
    private final NamedValue cancelCommand = new NamedValue(Localization.getInstance().getString(
            "builtin.cmd.cancel", "builtin.cmd.cancel"));
    private ActionPair[] styles;
    private Vector moduleCommands = new Vector();
    private final Vector entries = new Vector();
    private final Vector items = new Vector();

    public MenuWidget() {
        setLayout(new StackLayout(2));
        setScrollable(true);
        setTitle(Localization.getInstance().getString("builtin.cmd.menu", "builtin.cmd.menu"));
        addCommand(cancelCommand);
        addActionListener(this);
    }

    /**
     * The styles of the menu: [0] the dialog, [1] the soft key labels, [2] the entries (normal and
     * focused).
     */
    public void setStyles(ActionPair[] styles) {
        // styles needs at least three entries, because indexes 0 to 2 are read.
        this.styles = styles;
        setDialogStyle(styles[0].normalStyle);
        setAccentColor(styles[1].normalStyle);
        styleItems();
    }

    /**
     * One entry per ModuleCommand, named after it, in the order given.
     */
    public void setModuleCommands(Vector commands) {
        removeAll();
        entries.removeAllElements();
        items.removeAllElements();
        // Kept by reference, not copied. Its indexes must match entries, so changing the vector
        // later changes what an entry dispatches.
        moduleCommands = commands;
        for (int i = 0; i < commands.size(); i++) {
            NamedValue entry = new NamedValue(((ModuleCommand) commands.elementAt(i)).getName());
            ItemElement item = new ItemElement(entry);
            entries.addElement(entry);
            items.addElement(item);
            add(item);
        }
        styleItems();
    }

    private void styleItems() {
        // Both setters call this, so styles and commands may be set in either order.
        if (styles == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            ItemElement item = (ItemElement) items.elementAt(i);
            item.setBackground(styles[2].normalStyle);
            item.setForeground(styles[2].focusedStyle);
        }
    }

    /**
     * An entry was picked (the menu has closed): its command goes to its module.
     */
    public void actionPerformed(ElementList event) {
        NamedValue command = event.getCommand();
        for (int i = 0; i < entries.size(); i++) {
            // Matched by identity, so entries with equal names stay apart. The cancel command
            // matches none and dispatches nothing.
            if (entries.elementAt(i) == command) {
                ((ModuleCommand) moduleCommands.elementAt(i)).dispatch();
                return;
            }
        }
    }
}
