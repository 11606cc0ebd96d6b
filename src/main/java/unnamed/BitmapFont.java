package unnamed;

/**
 * A font that draws its own glyphs instead of the phone's font.
 */
public abstract class BitmapFont extends Font {

    protected BitmapFont() {
        // The phone's default font backs the Font base class.
        super(javax.microedition.lcdui.Font.getDefaultFont());
    }

    public abstract void drawChars(Painter painter, char[] data, int offset, int len, int x, int y);
}
