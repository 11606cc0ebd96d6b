/*
 * The texts of three scanned QR codes are fed to their parsers, and the tests check the fields
 * that come back or a null for text a parser refuses. Each text is wrapped by scanned() into the
 * MediaPart the parsers take. GeoLocation's values are read through field() by reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import org.junit.Test;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.result.CalendarParsedResult;

/**
 * The texts of scanned codes parsed into their fields: business card, calendar event, geo URI.
 */
public class ResultParsersTest {

	@Test
	public void businessCardFields() {
		// In the Java source the title holds a backslash before the semicolon, so the semicolon
		// belongs to the value; the expected display shows it as "Smith; Sons", with the fields
		// joined by newlines.
		TextRecord card = BizCardParser.parse(scanned("BIZCARD:N:Sean;X:Owen;T:Smith\\; Sons;C:Engineer;"
				+ "A:1 Main St;A:Apt 4;B:+12125551212;M:+12125551213;E:sean@example.org;;"));
		// shown as name (family first), company, title, addresses, phones, e-mail
		assertEquals("Sean Owen\nSmith; Sons\nEngineer\n1 Main St\nApt 4\n+12125551212\n+12125551213\nsean@example.org",
				card.getDisplayResult());
		// A card holding only an X field still displays, as that single value.
		assertEquals("Owen", BizCardParser.parse(scanned("BIZCARD:X:Owen;;")).getDisplayResult());
		// A MECARD text is not a business card for this parser, and it answers with null rather
		// than an exception.
		assertNull(BizCardParser.parse(scanned("MECARD:N:Owen;;")));
	}

	@Test
	public void calendarEventFields() {
		// The lines end in CRLF, and DTEND carries a VALUE=DATE parameter; the expected end is
		// only the text after the colon.
		CalendarParsedResult event = IcsEventParser.parseEvent(scanned("BEGIN:VCALENDAR\r\nBEGIN:VEVENT\r\n"
				+ "SUMMARY:Walk in the park\r\nDTSTART:20080504T123456Z\r\nDTEND;VALUE=DATE:20080505\r\n"
				+ "END:VEVENT\r\nEND:VCALENDAR"));
		assertEquals("Walk in the park", event.getSummary());
		assertEquals("20080504T123456Z", event.getStart());
		assertEquals("20080505", event.getEnd());
		// There is no END:VEVENT line, so the parser answers null.
		assertNull("no end of the event", IcsEventParser.parseEvent(scanned("BEGIN:VEVENT\nSUMMARY:x\nDTSTART:20080504")));
		assertNull("not a date", IcsEventParser.parseEvent(scanned("BEGIN:VEVENT\nDTSTART:tomorrow\nEND:VEVENT")));
	}

	@Test
	public void geoUriFields() throws Exception {
		// Upper-case GEO is accepted and the stored uri comes back in lower case, yet mixed-case
		// "Geo:" below gives null.
		GeoLocation place = GeoParser.parse(scanned("GEO:55.68,-12.5,30?q=square"));
		assertEquals("geo:55.68,-12.5,30?q=square", field(place, "uri"));
		// field() returns the value boxed, so assertEquals compares it as an object and the boxed
		// double must equal the literal exactly.
		assertEquals(55.68, field(place, "latitude"));
		assertEquals(-12.5, field(place, "longitude"));
		assertEquals(30.0, field(place, "altitude"));
		// When the third number is missing, the altitude stays 0.0.
		assertEquals("no altitude", 0.0, field(GeoParser.parse(scanned("geo:1,2")), "altitude"));
		assertNull(GeoParser.parse(scanned("geo:north,2")));
		// A latitude without a longitude is refused.
		assertNull(GeoParser.parse(scanned("geo:55.68")));
		assertNull(GeoParser.parse(scanned("Geo:1,2")));
	}

	private static MediaPart scanned(String text) {
		return new MediaPart(text, null, null, BarcodeFormat.QR_CODE);
	}

	/** GeoLocation has no readers of its own: its fields are what the parse made. */
	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField finds only fields declared on the object's own class, not inherited
		// ones; setAccessible is needed so private fields can be read.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
