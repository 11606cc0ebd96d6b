/*
 * A route step list with no spacing that neither takes focus nor reports itself selectable.
 */
package net.pelletix.mud.components;

import unnamed.Cell;

final class StepList extends Cell {
    public final boolean isSelectable()
    {
        return false;
    }


    public StepList(Route owner) {
        setSpacing(0);
        setFocusable(false);
    }
}
