package net.pelletix.mud.actions;

import static harness.DramaServer.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import harness.NewUser;
import harness.Phone;
import unnamed.ExecutionContext;
import unnamed.ParameterMap;
import unnamed.SmsSender;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The shipped drama's SMS node on a phone whose network is the SMS stand-in: the text goes to the
 * number, and the node's SmsSent handler tells the user. In this order, on one phone.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SendSmsPhoneTest {

	private static final String NODE = "Send a greeting by SMS.";
	private static final String SENT = "The SMS was sent.";
	private static final String TO = "SMS to sms://+4512345678:5000: ";

	/** What the phone prints, kept for the test. */
	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private static PrintStream console;

	@BeforeClass
	public static void start() throws Exception {
		// The real console is kept, both to restore it and to echo everything to it.
		console = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				// The phone's threads write while the test reads, so both sides lock out.
				synchronized (out) {
					out.write(b);
				}
				console.write(b);
			}
		}, true));
		NewUser.firstStart(new String[] { "--impl", "stubs.sms.SmsImplementation" });
	}

	@AfterClass
	public static void stop() {
		System.setOut(console);
		stubs.server.StandInServer.stop();
	}

	private static String printed() {
		synchronized (out) {
			return out.toString();
		}
	}

	/** Waits for the line the SMS stand-in prints for a sent text. */
	private static void sentLine(final String line) {
		assertTrue(line, Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				// With the newline, only a whole line matches, so sentLine(TO) matches only an
				// empty text.
				return printed().indexOf(line + "\n") >= 0;
			}
		}, 5000));
	}

	@Test
	public void a_theSmsNodeSendsItsTextToItsNumberAndTellsTheUser() {
		NewUser.choose(12);
		shown(null, NODE, 5000);
		NewUser.command("Send SMS");
		sentLine(TO + "Hello from Speciale");
		shown(NewUser.INFO, SENT, 5000);
		Phone.press(NewUser.LEFT);
		shown(null, NODE, 5000);
	}

	/** Runs the action with the node's number and port and the given values, as its handler does. */
	private static Throwable[] send(final String number, final String text) {
		final ParameterMap params = new ParameterMap();
		params.put("phoneNumber", number);
		params.put("port", "5000");
		params.put("text", text);
		// The action runs on another thread. Its exception, if any, comes back in this array.
		final Throwable[] thrown = new Throwable[1];
		ExecutionContext.getInstance().post(new Runnable() {
			public void run() {
				try {
					// A null event: the action must work from its parameters alone.
					new SendSms().perform(params, null);
				} catch (Throwable t) {
					thrown[0] = t;
				}
			}
		});
		return thrown;
	}

	@Test
	public void b_anEmptyTextIsSentButAnEmptyNumberSendsNothing() throws Exception {
		shown(null, NODE, 5000);
		send("+4512345678", "");
		sentLine(TO);
		shown(NewUser.INFO, SENT, 5000);
		Phone.press(NewUser.LEFT);
		shown(null, NODE, 5000);

		// Only output printed after this point counts.
		int before = printed().length();
		final Throwable[] thrown = send("", "Hello");
		assertTrue(Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return thrown[0] != null;
			}
		}, 5000));
		assertEquals(IllegalArgumentException.class, thrown[0].getClass());
		// Leaves time for a late send to print before checking that none came.
		Thread.sleep(500);
		if (printed().indexOf("SMS to", before) >= 0) {
			fail("sent: " + printed().substring(before));
		}
		shown(null, NODE, 1000);
	}

	@Test
	public void c_twoTextsSentAtOnceByOneSenderGoEachToItsOwnNumber() {
		SmsSender sender = new SmsSender();
		// Both are sent before either prints, so each must keep its own number and text.
		sender.sendSms("first", "+4511111111", "5000");
		sender.sendSms("second", "+4522222222", "5000");
		sentLine("SMS to sms://+4511111111:5000: first");
		sentLine("SMS to sms://+4522222222:5000: second");
	}
}
