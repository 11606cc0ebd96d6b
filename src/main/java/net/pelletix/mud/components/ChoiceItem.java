/*
 * A list item that wraps its text in a NamedValue and always reports itself selectable.
 */
package net.pelletix.mud.components;

import unnamed.ItemElement;
import unnamed.NamedValue;

final class ChoiceItem extends ItemElement {
    public final boolean isSelectable()
    {
        return true;
    }

    ChoiceItem(Choice owner, String text) {
        super(new NamedValue(text));
    }
}
