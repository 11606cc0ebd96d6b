package net.pelletix.mud.components;

import unnamed.Icon;

/**
 * One route step. The icon field always stays null.
 */
final class StepEntry {
    public String text;
    public Icon icon;


    public StepEntry(Route owner, String text, Icon icon) {
        this.text = text;
        // the icon argument is not kept
        this.icon = null;
    }
}
