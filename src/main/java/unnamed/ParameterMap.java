package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Hashtable that uses a Vector internally to store 
 * the elements in order.
 */
public final class ParameterMap extends Hashtable {

	/**
	 * Holds the values in the order they were put. elements() enumerates this list, not the hash
	 * order.
	 */
	private Vector orderedValues = null;

	public ParameterMap() {
		super();
		orderedValues = new Vector();
	}
	
	public synchronized Object put(Object key, Object value) {
		// Make sure the value is in the ordered values; a new value for a known key takes the old
		// one's place
		if (containsKey(key)) {
			// found by identity, so an equal value stored under another key keeps its place
			int i = 0;
			while (orderedValues.elementAt(i) != get(key)) {
				i++;
			}
			orderedValues.setElementAt(value, i);
		} else {
			orderedValues.addElement(value);
		}
		return super.put(key, value);
	}
	
	public synchronized Object getOrElse(Object key, Object defaultValue) {
		Object ret = get(key);
		// A null value and an empty-string value both yield the default.
		if (ret == null || "".equals(ret)) {
			ret = defaultValue;
		}
		return ret;
	}

	public synchronized Object remove(Object key) {
		if (containsKey(key)) {
			Object ret = get(key);
			// Removes the first stored value equal to the one being removed.
			orderedValues.removeElement(ret);
		}
		return super.remove(key);
	}

	public synchronized Enumeration elements() {
		return orderedValues.elements();
	}
}
