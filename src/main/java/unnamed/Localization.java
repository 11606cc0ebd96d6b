package unnamed;

import java.util.Hashtable;

/**
 * The translated texts of the program: one table of key to text, set at start from
 * /locale.res. A key the table lacks gives the fallback text the caller passes.
 */
public final class Localization {

    private static Localization instance;

    private Hashtable translations;

    private Localization() {
    }

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized Localization getInstance() {
        if (instance == null) {
            instance = new Localization();
        }
        return instance;
    }

    /**
     * Sets the table of texts; null leaves every lookup to its fallback.
     */
    public void setTranslations(Hashtable translations) {
        this.translations = translations;
    }

    /**
     * Returns the text for key, or fallback when there is none.
     */
    public String getString(String key, String fallback) {
        // Read once into a local so a concurrent setTranslations cannot change it between the
        // check and the get.
        Hashtable t = translations;
        // A null key gives the fallback, since Hashtable.get throws on null.
        if (t != null && key != null) {
            Object text = t.get(key);
            if (text != null) {
                return text.toString();
            }
        }
        return fallback;
    }
}
