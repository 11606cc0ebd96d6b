/*
 * Renders route steps into one shared panel that holds a wrapping text label in the center and an
 * icon box to the west, plus a separate blank box for empty cells. getCellComponent refills and
 * refreshes that same panel for each cell, so the element it returns reflects only the latest
 * call. setStyles styles the labels, the panel and the blank view from an array of style pairs.
 */
package net.pelletix.mud.components;

import unnamed.ActionPair;
import unnamed.BorderLayoutManager;
import unnamed.BoxElement;
import unnamed.Cell;
import unnamed.CellRenderer;
import unnamed.LabelElement;
import unnamed.Localization;
import unnamed.Widget;
import unnamed.Element;

/**
 * Draws each step as its 1-based number, a translated phrase, the number of steps and the step text, in
 * one reused panel.
 */
final class StepRenderer implements CellRenderer {
    public final Element getCellComponent(Cell list, Object value, int index,
        boolean isSelected)
    {
        StepEntry entry = (StepEntry) value;
        // Route builds every StepEntry with a null icon, so this branch is not taken for its
        // steps.
        if (entry.icon != null)
            iconLabel.setIcon(entry.icon);
        // Example: index 1 in a 4-item list with phrase P and text "Turn left" gives "2 P 4.\nTurn
        // left".
        textLabel.setText((new StringBuffer())
            .append(index + 1)
            .append(" ")
            .append(Localization.getInstance().getString("route.route_of",
                "route.route_of"))
            .append(" ")
            .append(list.getItems().size())
            .append(".\n")
            .append(entry.text)
            .toString());
        panel.refresh();
        return panel;
    }

    public final Element getBlankComponent()
    {
        return blankView;
    }

    /**
     * Needs at least three entries, or an ArrayIndexOutOfBoundsException is thrown: entry 0 styles
     * both labels, 1 the panel, 2 the blank view, normal style as background and focused style as
     * foreground.
     */
    public final void setStyles(ActionPair styles[])
    {
        textLabel.setBackground(styles[0].normalStyle);
        textLabel.setForeground(styles[0].focusedStyle);
        iconLabel.setBackground(styles[0].normalStyle);
        iconLabel.setForeground(styles[0].focusedStyle);
        panel.setBackground(styles[1].normalStyle);
        panel.setForeground(styles[1].focusedStyle);
        blankView.setBackground(styles[2].normalStyle);
        blankView.setForeground(styles[2].focusedStyle);
    }

    private Widget panel;
    private LabelElement textLabel;
    private BoxElement iconLabel;
    private BoxElement blankView;

    public StepRenderer(Route owner) {
        textLabel = new LabelElement("", 4, 10);
        textLabel.setFocusable(false);
        textLabel.setEditable(false);
        textLabel.setWrapText(true);
        textLabel.setVisible(false);
        iconLabel = new BoxElement("");
        iconLabel.setOpaque(false);
        panel = new Widget(new BorderLayoutManager());
        panel.add("Center", textLabel);
        panel.add("West", iconLabel);
        panel.setVisible(false);
        panel.setOpaque(false);
        // Lays the panel out once, after both children have been added.
        panel.revalidate();
        blankView = new BoxElement("");
    }
}
