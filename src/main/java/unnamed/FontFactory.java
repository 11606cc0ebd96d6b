package unnamed;

import java.util.Hashtable;

/**
 * Makes fonts from style names, such as "bold large" or "monospace italic small", and keeps each
 * under its handle.
 */
public final class FontFactory {

    private static Hashtable fonts = new Hashtable();

    private FontFactory() {
    }

    /**
     * Forgets the fonts made so far.
     */
    public static void init() {
        // A new table; fonts already handed out stay usable but are no longer found by handle.
        fonts = new Hashtable();
    }

    /**
     * The font kept under the handle, or a new one made from the words of the name. Words that
     * name no face, style or size are left out; no words give the default font.
     */
    public static Font create(String handle, String name) {
        // The handle is the only key, so a later call with the same handle returns the first font
        // whatever its name.
        Font font = (Font) fonts.get(handle);
        if (font != null) {
            return font;
        }
        int face = javax.microedition.lcdui.Font.FACE_SYSTEM;
        int style = javax.microedition.lcdui.Font.STYLE_PLAIN;
        int size = javax.microedition.lcdui.Font.SIZE_MEDIUM;
        boolean named = false;
        // The trailing space makes every word, the last one too, end at a space, so indexOf never
        // returns -1 here.
        String rest = name.toLowerCase().trim() + " ";
        while (rest.length() > 0) {
            int space = rest.indexOf(' ');
            String word = rest.substring(0, space);
            rest = rest.substring(space + 1);
            boolean known = true;
            // Empty words come from runs of spaces and count as unknown.
            if (word.length() == 0) {
                known = false;
            } else if ("bold".equals(word)) {
                // Style words add up, so "bold italic" sets both; later size and face words
                // override earlier ones.
                style |= javax.microedition.lcdui.Font.STYLE_BOLD;
            } else if ("italic".equals(word)) {
                style |= javax.microedition.lcdui.Font.STYLE_ITALIC;
            } else if ("underlined".equals(word)) {
                style |= javax.microedition.lcdui.Font.STYLE_UNDERLINED;
            } else if ("small".equals(word)) {
                size = javax.microedition.lcdui.Font.SIZE_SMALL;
            } else if ("large".equals(word)) {
                size = javax.microedition.lcdui.Font.SIZE_LARGE;
            } else if ("monospace".equals(word)) {
                face = javax.microedition.lcdui.Font.FACE_MONOSPACE;
            } else if ("proportional".equals(word)) {
                face = javax.microedition.lcdui.Font.FACE_PROPORTIONAL;
            } else {
                // These name the defaults, so they count as named but change nothing.
                known = "medium".equals(word) || "plain".equals(word) || "system".equals(word);
            }
            named = named || known;
        }
        if (named) {
            font = new Font(javax.microedition.lcdui.Font.getFont(face, style, size));
        } else {
            // A name with no known word gives the shared default font rather than getFont(system,
            // plain, medium).
            font = Font.getDefault();
        }
        fonts.put(handle, font);
        return font;
    }
}
