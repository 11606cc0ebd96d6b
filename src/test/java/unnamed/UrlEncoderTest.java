/*
 * Checks form-post encoding: a space becomes +, reserved characters and UTF-8 bytes become
 * lower-case %xx, and null becomes an empty string.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrlEncoderTest {

	@Test
	public void encodesWhatAPostSends() throws Exception {
		assertEquals("node+1%3d%26a.b-c*d_e", UrlEncoder.encode("node 1=&a.b-c*d_e"));
		assertEquals("%c3%a6%c3%b8", UrlEncoder.encode("\u00e6\u00f8"));
		assertEquals("%e2%82%ac", UrlEncoder.encode("\u20ac"));
		assertEquals("", UrlEncoder.encode(null));
	}
}
