package unnamed;

/**
 * Hears the actions of buttons, commands and screens.
 */
public interface TextElement {

    /**
     * The listeners shown ignore event and act on what they were made with.
     */
    void actionPerformed(ElementList event);
}
