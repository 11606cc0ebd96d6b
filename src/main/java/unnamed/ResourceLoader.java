package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * A resource file of the jar (.res): images, text tables (one per language) and themes, each
 * under an id. The file is an int count, then per entry a UTF id, a kind byte and the data:
 * 1 image (int length, PNG bytes), 2 table (UTF language, int n, n pairs of UTF key and value),
 * 3 theme (int n, n pairs of UTF key and value).
 */
public final class ResourceLoader {

    private static final byte IMAGE = 1;
    private static final byte TABLE = 2;
    private static final byte THEME = 3;

    private final String path;
    private final Hashtable images = new Hashtable();
    private final Hashtable tables = new Hashtable();
    private final Hashtable themes = new Hashtable();
    /** Why the file could not be read, reported by every getter. */
    private IOException failure;

    private ResourceLoader(String path) {
        this.path = path;
    }

    /**
     * Reads the resource file at the path of the jar. A file that is missing or broken is
     * reported by the getters, as an IOException.
     */
    public static ResourceLoader load(String path) {
        ResourceLoader loader = new ResourceLoader(path);
        // getResourceAsStream gives null rather than throwing for a missing resource; the null
        // becomes an IOException so it is kept like any read failure.
        InputStream in = ResourceLoader.class.getResourceAsStream(path);
        try {
            if (in == null) {
                throw new IOException("No resource " + path);
            }
            // A failure part way leaves the entries read before it in the tables, but every getter
            // then throws, so they are never handed out.
            loader.read(new DataInputStream(in));
        } catch (IOException e) {
            loader.failure = e;
        } finally {
            // A failed close is ignored: the data has been read, or the read's failure is already
            // kept.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
        return loader;
    }

    private void read(DataInputStream in) throws IOException {
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            String id = in.readUTF();
            byte kind = in.readByte();
            if (kind == IMAGE) {
                byte[] data = new byte[in.readInt()];
                // readFully throws EOFException when the file ends before that many bytes.
                in.readFully(data);
                // A later entry with the same id replaces the earlier one.
                images.put(id, data);
            } else if (kind == TABLE) {
                String language = in.readUTF();
                // The key is built exactly as getTable builds it; for example, id "menu" and
                // language "en" give "menu/en".
                tables.put(id + "/" + language, readPairs(in));
            } else if (kind == THEME) {
                themes.put(id, readPairs(in));
            } else {
                // An unknown kind stops the read, because the length of its data is unknown and
                // the next entry cannot be found.
                throw new IOException("Unknown kind " + kind + " of " + id + " in " + path);
            }
        }
    }

    private static Hashtable readPairs(DataInputStream in) throws IOException {
        int n = in.readInt();
        Hashtable pairs = new Hashtable();
        for (int i = 0; i < n; i++) {
            // The key comes before its value in the file.
            String key = in.readUTF();
            pairs.put(key, in.readUTF());
        }
        return pairs;
    }

    private void check() throws IOException {
        if (failure != null) {
            throw failure;
        }
    }

    /**
     * The image with the id, or null when there is none.
     */
    public Icon getImage(String id) throws IOException {
        check();
        byte[] data = (byte[]) images.get(id);
        if (data == null) {
            return null;
        }
        // Only the bytes are kept, so the Icon is made again on every call.
        return Icon.load(data, 0, data.length);
    }

    /**
     * The table with the id for the language (key to text), or null when there is none.
     */
    public Hashtable getTable(String id, String language) throws IOException {
        check();
        return (Hashtable) tables.get(id + "/" + language);
    }

    /**
     * The theme with the id (key to value), or null when there is none.
     */
    public Hashtable getTheme(String id) throws IOException {
        check();
        return (Hashtable) themes.get(id);
    }
}
