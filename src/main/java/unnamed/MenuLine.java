package unnamed;

/**
 * The line under the soft key bar: its colour is the style's background colour and its
 * thickness the style's top padding.
 */
public final class MenuLine {

    /**
     * Final: the line keeps the Attribute object it was given.
     */
    final Attribute style;

    public MenuLine(Attribute style) {
        this.style = style;
    }
}
