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
		StringBuffer order = new StringBuffer();
		for (Enumeration e = map.elements(); e.hasMoreElements();) {
			order.append(e.nextElement());
		}
		assertEquals("123", order.toString());
	}

	@Test
	public void aSecondPutOfAKeyReplacesItsValueInPlace() {
		ParameterMap map = new ParameterMap();
		map.put("a", "1");
		map.put("b", "2");
		map.put("a", "3");
		StringBuffer values = new StringBuffer();
		for (Enumeration e = map.elements(); e.hasMoreElements();) {
			values.append(e.nextElement());
		}
		assertEquals("32", values.toString());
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
}
