package unnamed;

/**
 * A font of the phone, measuring and drawing text.
 */
public class Font {

    private static Font defaultFont;

    private final javax.microedition.lcdui.Font font;

    Font(javax.microedition.lcdui.Font font) {
        this.font = font;
    }

    public static Font getDefault() {
        // Made on first use, then shared by every caller, including FontFactory for names with no
        // known word.
        if (defaultFont == null) {
            defaultFont = new Font(javax.microedition.lcdui.Font.getDefaultFont());
        }
        return defaultFont;
    }

    public int getHeight() {
        return font.getHeight();
    }

    public int getStringWidth(String s) {
        return font.stringWidth(s);
    }

    public int getCharWidth(char c) {
        return font.charWidth(c);
    }

    public final javax.microedition.lcdui.Font getNativeFont() {
        return font;
    }

    /**
     * Draws len characters from offset at (x, y) of the painter.
     */
    public void drawChars(Painter painter, char[] data, int offset, int len, int x, int y) {
        // Copies the characters into a new String on every call.
        painter.drawString(new String(data, offset, len), x, y);
    }
}
