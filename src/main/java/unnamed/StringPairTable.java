/*
 * String-to-string table kept in two parallel Vectors, where the key at index i pairs with the
 * value at index i. add always appends, so duplicate keys can exist, while put and get act on the
 * first equal key. Positional reads go through keyAt and valueAt, with size counting every pair,
 * duplicates included.
 */
package unnamed;

import java.util.Vector;

public final class StringPairTable {

    private static int defaultCapacity;

    private Vector keys;
    private Vector values;

    static {
        defaultCapacity = 10;
    }

    public StringPairTable() {

        super();

        this.keys = null;
        this.values = null;

        this.keys = new Vector(defaultCapacity);
        this.values = new Vector(defaultCapacity);

    }

    public final synchronized void add(String key, String value)  {
        this.keys.addElement(key);
        this.values.addElement(value);
    }

    /**
     * Replaces the value of the first equal key and returns the old value. If the key is absent,
     * it appends the pair and returns null.
     */
    public final synchronized String put(String key, String value) {

        String result;
        int index;

        result = null;
        if ((index = this.keys.indexOf(key)) == -1) {
            this.keys.addElement(key);
            this.values.addElement(value);
        } else {
            result = (String) this.values.elementAt(index);
            this.values.setElementAt(value, index);
        }

        return result;

    }

    public final String get(String key) {

        String result;
        int index;

        if (key == null) {
            // A null key is rejected here, before the lookup.
            throw new NullPointerException();
        }

        result = null;
        if ((index = this.keys.indexOf(key)) >= 0) {
            result = (String) this.values.elementAt(index);
        }

        return result;

    }

    public final String valueAt(int index) {
        return (String) this.values.elementAt(index);
    }

    public final String keyAt(int index) {
        return (String) this.keys.elementAt(index);
    }

    public final int size() {
        return this.keys.size();
    }

}
