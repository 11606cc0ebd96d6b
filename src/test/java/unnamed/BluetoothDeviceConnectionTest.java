package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.StreamConnection;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

/**
 * The device protocol as Device speaks it through BluetoothDeviceConnection, against a scripted
 * link: MicroEmulator's Connector hands "btspp://" to a test connection whose device answers with
 * the bytes the test gives it.
 */
public class BluetoothDeviceConnectionTest {

	/** What the next opened link answers, and what the program wrote on it. */
	static byte[] reply;
	/** Whether the device is out of reach, so opening the link fails. */
	static boolean outOfRange;
	/**
	 * One stream is shared by every link. device() resets it, so each check sees only the last
	 * command.
	 */
	static final ByteArrayOutputStream written = new ByteArrayOutputStream();

	@BeforeClass
	public static void scriptedLink() {
		ImplFactory.registerGCF("btspp", new ConnectorAdapter() {
			public Connection open(String name, int mode, boolean timeouts) throws IOException {
				// The URL must be the address set in device() with channel 1.
				assertEquals("btspp://0B1000000001:1", name);
				if (outOfRange) {
					throw new IOException("out of range");
				}
				// Every open reads the current reply from its start.
				final InputStream in = new ByteArrayInputStream(reply);
				return new StreamConnection() {
					public InputStream openInputStream() {
						return in;
					}

					public DataInputStream openDataInputStream() {
						return new DataInputStream(in);
					}

					public OutputStream openOutputStream() {
						return written;
					}

					public DataOutputStream openDataOutputStream() {
						return new DataOutputStream(written);
					}

					public void close() {
					}
				};
			}
		});
	}

	/** A device the program has not talked to yet, so the next command opens a new link. */
	static Device device(String answer) throws Exception {
		// ISO-8859-1 is one byte per char. So "<a>æ</a>" is 3 + 1 + 4 = 8 bytes, and the "5;"
		// after it must stay unread.
		reply = answer.getBytes("ISO-8859-1");
		written.reset();
		Device d = new Device("Peer1");
		d.setBluetoothAddress("0B1000000001");
		return d;
	}

	@Test
	public void repliesAreReadUpToTheirEnd() throws Exception {
		assertEquals("42", device("42;").getValue("temp"));
		assertEquals("temp;", written.toString("ISO-8859-1"));

		assertEquals("1", device("1;").setState("lamp", "1"));
		assertEquals("lamp:1;", written.toString("ISO-8859-1"));

		// The fragment is "<length>:" and exactly that many bytes, one char per byte, no ';'.
		assertEquals("<a>\u00e6</a>", device("8:<a>\u00e6</a>5;").getXml());
		assertEquals("XML;", written.toString("ISO-8859-1"));
	}

	@Test(timeout = 5000)
	public void aClosedLinkGivesAnEmptyReply() throws Exception {
		// "4" has no ';', and "12:" is followed by only 4 bytes. The stream ends first, and the
		// timeout catches a reader that would wait forever.
		assertEquals("", device("4").getValue("temp"));
		Device d = device("12:<a/>");
		assertEquals("", d.getXml());
	}

	@Test(timeout = 5000)
	public void aLinkThatCannotOpenGivesAnEmptyReplyAndIsTriedAgain() throws Exception {
		Device d = device("42;");
		// Opening throws while this is set. The finally clears it so later opens succeed.
		outOfRange = true;
		try {
			assertEquals("", d.getValue("temp"));
		} finally {
			outOfRange = false;
		}
		// The next command opens a new link, now in range.
		assertEquals("42", d.getValue("temp"));
	}
}
