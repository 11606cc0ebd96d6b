/*
 * Wraps a Vector of list items; add is package-private, while get and size are public.
 */
package unnamed;

import java.util.Vector;

/**
 * The items of a list.
 */
public final class ItemList {

    private final Vector items = new Vector();

    public final Object get(int index) {
        return items.elementAt(index);
    }

    public final int size() {
        return items.size();
    }

    final void add(Object item) {
        items.addElement(item);
    }
}
