package unnamed;

import java.util.Hashtable;

/**
 * The renderer in use and the theme: the styles each kind of element starts with.
 */
public final class UIManager {

    private static UIManager instance;

    private BaseRenderer renderer;
    private Hashtable themeProps = new Hashtable();

    private UIManager() {
    }

    public static UIManager getInstance() {
        if (instance == null) {
            instance = new UIManager();
        }
        return instance;
    }

    public BaseRenderer getRenderer() {
        // A TextRenderer is used until add sets another.
        if (renderer == null) {
            renderer = new TextRenderer();
        }
        return renderer;
    }

    /**
     * Makes the renderer the one in use.
     */
    public void add(BaseRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Sets the theme: keys "Kind.property" for the normal style and "Kind.state#property" for a
     * state ("sel" focused, "press" pressed), with property fgColor, bgColor (hex) or
     * transparency (decimal).
     */
    public void setThemeProps(Hashtable props) {
        // The table is kept, not copied; later changes to it reach the styles made after them.
        themeProps = props;
    }

    /**
     * A new style for the kind of element in the state ("" normal, "sel", "press"). Widgets are
     * see-through; a focused or pressed element is drawn light on dark.
     */
    public Attribute getAttribute(String kind, String state) {
        Attribute style = new Attribute();
        // Widgets and screens get no padding, so their layout starts at their edge.
        if ("Widget".equals(kind) || "Screen".equals(kind)) {
            style.setPadding(0, 0, 0, 0);
        }
        if ("Widget".equals(kind)) {
            // A widget stays see-through in every state; only other kinds get the light-on-dark
            // focus colours.
            style.setTransparency(0);
        } else if (state.length() > 0) {
            style.setTextColor(0xFFFFFF);
            style.setBackgroundColor(0x3060C0);
        }
        // For kind "Button" and state "sel" the keys are "Button.sel#fgColor",
        // "Button.sel#bgColor" and "Button.sel#transparency"; theme values override the defaults
        // above.
        String prefix = kind + "." + (state.length() > 0 ? state + "#" : "");
        String value = (String) themeProps.get(prefix + "fgColor");
        if (value != null) {
            // A colour that is not hex throws NumberFormatException.
            style.setTextColor(Integer.parseInt(value, 16));
        }
        value = (String) themeProps.get(prefix + "bgColor");
        if (value != null) {
            style.setBackgroundColor(Integer.parseInt(value, 16));
        }
        value = (String) themeProps.get(prefix + "transparency");
        if (value != null) {
            style.setTransparency(Integer.parseInt(value));
        }
        // A new Attribute on each call, so the caller may change it freely.
        return style;
    }

    /**
     * Nothing is held back to be written out.
     */
    public void flush() {
    }
}
