/*
 * Checks ServiceResponse.parse on reply text and ServiceRequest on a stored byte record. The reply
 * is checked as it is split into data, the refusal carried by a non-empty error line, and a line
 * without '=' rejecting the whole reply. The record is checked as its fields are read back in the
 * order they were written.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * The web service's reply and queue formats: a reply is key=value lines, "error" marks a refusal,
 * anything else is malformed; a queued request is read back from its stored record.
 */
public class WebServiceRulesTest {

	@Test
	public void aReplyIsKeyValueLinesSplitAtTheFirstEquals() throws Exception {
		// Blank lines and CRLF are skipped, and a line is split only at its first '=', so count
		// keeps "a=b". The empty error= line is not stored, which leaves two entries.
		ServiceResponse r = ServiceResponse.parse("result=1\r\n\ncount=a=b\nerror=\n", "text/plain");
		assertEquals("1", r.get("result"));
		assertEquals("a=b", r.getValue("count"));
		assertEquals(2, r.getData().size());
		assertFalse(r.getData().containsKey("error"));
	}

	@Test
	public void aReplyWithAnErrorIsARefusal() {
		// With a non-empty error, getValue and getData still hold every value, but get throws a
		// ServiceException carrying the error text.
		ServiceResponse r = ServiceResponse.parse("error=no method\nresult=1\n", "text/plain");
		assertEquals("no method", r.getValue("error"));
		assertEquals("1", r.getData().get("result"));
		try {
			r.get("result");
			fail("a refusal gives no value");
		} catch (ServiceException e) {
			assertEquals("no method", e.getMessage());
		}
	}

	@Test
	public void aMalformedReplyIsAParseError() {
		// what the poster gives when the connection fails
		try {
			// The text after the first line has no '=', so the whole reply is rejected with a
			// ParseException rather than keeping result.
			ServiceResponse.parse("result=1\njava.net.ConnectException: Connection refused", "text/plain");
			fail("malformed");
		} catch (ParseException e) {
			// expected
		}
	}

	@Test
	public void aQueuedRequestIsReadBackFromItsRecord() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// After the leading int come the UTF url and service, then a count of parameters and that
		// many UTF name and value pairs.
		out.writeInt(7);
		out.writeUTF("service.example");
		out.writeUTF("/service/quiz.php");
		out.writeInt(2);
		out.writeUTF("method");
		out.writeUTF("quiz.answers.send");
		out.writeUTF("answer");
		out.writeUTF("a b");
		ServiceRequest r = new ServiceRequest(null, bytes.toByteArray());
		assertEquals("service.example", r.url);
		assertEquals("/service/quiz.php", r.service);
		assertEquals(2, r.parameters.size());
		assertEquals("a b", r.parameters.get("answer"));

		bytes.reset();
		// This record ends after the service, so the request's service is empty and it has no
		// parameter table.
		out.writeInt(8);
		out.writeUTF("http://service.example/x.php");
		out.writeUTF("");
		r = new ServiceRequest(null, bytes.toByteArray());
		assertEquals("", r.service);
		assertNull(r.parameters);
	}
}
