package net.pelletix.mud.components;

import unnamed.BaseChoiceItem;

/**
 * A choice entry that can always be selected. The owner argument is not stored.
 */
final class ChoiceItem extends BaseChoiceItem {
    public final boolean isSelectable()
    {
        return true;
    }

    ChoiceItem(Choice owner, String text) {
        super(text);
    }
}
