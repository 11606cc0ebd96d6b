/*
 * Checks three rules of ParameterMap. elements() yields values in first-insertion order. A
 * repeated put overwrites a value without moving its slot. getOrElse falls back to the default for
 * absent keys and for empty-string values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Enumeration;

import org.junit.Test;

public class ParameterMapTest {

	@Test
	public void elementsKeepInsertionOrder() {
		ParameterMap map = new ParameterMap();
		map.put("z", "1");
		map.put("a", "2");
		map.put("m", "3");
		// The keys go in as z, a, m, which is not alphabetical, so "123" shows the order is
		// insertion order rather than key order.
		assertEquals("123", values(map));
	}

	@Test
	public void aSecondPutOfAKeyReplacesItsValueInPlace() {
		ParameterMap map = new ParameterMap();
		map.put("a", "1");
		map.put("b", "2");
		map.put("a", "3");
		// "a" keeps its first slot, so its new value 3 comes before b's 2 and not after it.
		assertEquals("32", values(map));
	}

	@Test
	public void getOrElseTreatsEmptyAsMissing() {
		ParameterMap map = new ParameterMap();
		map.put("empty", "");
		map.put("set", "x");
		assertEquals("d", map.getOrElse("empty", "d"));
		assertEquals("d", map.getOrElse("absent", "d"));
		assertEquals("x", map.getOrElse("set", "d"));
	}

	/** The map's values in the order elements() gives them. */
	private static String values(ParameterMap map) {
		StringBuffer values = new StringBuffer();
		for (Enumeration e = map.elements(); e.hasMoreElements();) {
			values.append(e.nextElement());
		}
		return values.toString();
	}
}
