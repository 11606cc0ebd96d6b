package unnamed;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The images shipped in the jar, as /KEY.png, each loaded once.
 */
public final class ImageRegistry {

    private static final Hashtable icons = new Hashtable();

    private ImageRegistry() {
    }

    public static boolean contains(String key) {
        // Either cached, or a resource of that name is in the jar; nothing is decoded here.
        return icons.containsKey(key) || ImageRegistry.class.getResourceAsStream("/" + key + ".png") != null;
    }

    /**
     * The image, or null when the jar has none under the key.
     */
    public static Icon getIcon(String key) {
        Icon icon = (Icon) icons.get(key);
        if (icon == null) {
            try {
                icon = Icon.load("/" + key + ".png");
                // Only found images are cached, so a missing key is looked for again on each call.
                icons.put(key, icon);
            } catch (IOException e) {
                System.out.println("No image " + key + ": " + e);
            }
        }
        return icon;
    }
}
