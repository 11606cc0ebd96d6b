/*
 * Stand-in for an interactive Bluetooth device. A real device is not rebuilt: this is a plain
 * stand-in for runs and tests, never part of the program jar.
 *
 * A J2SE program on BlueCove 2.1.0 with its emulator stack (-Dbluecove.stack=emulator; the
 * emulator's EmuServer runs in another JVM). It makes itself discoverable and offers the SPP
 * service on its first server channel (1), where the program opens btspp://<address>:1 without
 * a service search. Its friendly name comes from the EmuServer's bluecove.emulator.properties
 * (deviceName=SPECIALE-Peer1): the program takes the text after "SPECIALE-" as the device key.
 *
 * The device: a lamp (state actuator "lamp": 1 = on, 2 = off, starts off) and a light meter
 * (sensor "light", in percent) that reads the lamp: 80 when on, 5 when off.
 * Protocol (ASCII, each command ends with ';'), as the program speaks it:
 *   "<p>;"      → "<value>;"  (lamp → its state key, light → the level; unknown → "-1;")
 *   "<p>:<v>;"  → "<result>;" (lamp → the state after the write; a state other than 1/2 leaves
 *                              it as it was; unknown actuator → ";", the program then re-reads)
 *   "XML;"      → "<n>:" and n bytes (Latin-1) of its drama fragment, no ';'
 * A link stays open for any number of commands until the program closes it.
 *
 * Start from the checkout (B = ~/.m2/repository/net/sf/bluecove), first the EmuServer, which
 * reads the friendly name from stubs/devicepeer/bluecove.emulator.properties, then the peer:
 *   java -cp $B/bluecove/2.1.0/bluecove-2.1.0.jar:$B/bluecove-emu/2.1.0/bluecove-emu-2.1.0.jar \
 *        -Dbluecove.emulator.properties=stubs/devicepeer/bluecove.emulator.properties \
 *        com.intel.bluetooth.emu.EmuServer --port 8090
 *   java -Dbluecove.stack=emulator \
 *        -cp <classes>:$B/bluecove/2.1.0/bluecove-2.1.0.jar:$B/bluecove-emu/2.1.0/bluecove-emu-2.1.0.jar \
 *        stubs.devicepeer.DevicePeer [fragment.xml]
 * It prints "peer <name> at <address>, SPP btspp://<address>:1;..." when it is ready.
 * The fragment defaults to stubs/devicepeer/Peer1.xml.
 */
package stubs.devicepeer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public final class DevicePeer implements Runnable {

	static final String KEY = "Peer1";
	static final String LAMP_ON = "1";
	static final String LAMP_OFF = "2";

	private static String lamp = LAMP_OFF;
	private static byte[] fragment;

	private final StreamConnection link;

	private DevicePeer(StreamConnection link) {
		this.link = link;
	}

	public static void main(String[] args) throws IOException {
		String path = args.length > 0 ? args[0] : "stubs/devicepeer/Peer1.xml";
		fragment = new String(readFile(new File(path)), "UTF-8").getBytes("ISO-8859-1");

		LocalDevice local = LocalDevice.getLocalDevice();
		local.setDiscoverable(DiscoveryAgent.GIAC);
		String name = local.getFriendlyName();
		if (!name.equals("SPECIALE-" + KEY)) {
			System.out.println("warning: friendly name is " + name + ", the program looks for SPECIALE-" + KEY
					+ " (set deviceName in the EmuServer's bluecove.emulator.properties)");
		}
		StreamConnectionNotifier server = (StreamConnectionNotifier) Connector
				.open("btspp://localhost:" + new UUID(0x1101).toString() + ";name=DevicePeer");
		String url = local.getRecord(server).getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
		System.out.println("peer " + name + " at " + local.getBluetoothAddress() + ", SPP " + url);
		System.out.flush();
		while (true) {
			StreamConnection link = server.acceptAndOpen();
			Thread t = new Thread(new DevicePeer(link));
			t.setDaemon(true);
			t.start();
		}
	}

	public void run() {
		try {
			InputStream in = link.openInputStream();
			OutputStream out = link.openOutputStream();
			StringBuilder cmd = new StringBuilder();
			int b;
			while ((b = in.read()) != -1) {
				if (b != ';') {
					cmd.append((char) b);
					continue;
				}
				String c = cmd.toString().trim();
				cmd.setLength(0);
				byte[] reply = answer(c);
				System.out.println(c + "; -> " + (c.equals("XML") ? fragment.length + " bytes" : new String(reply, "ISO-8859-1")));
				out.write(reply);
				out.flush();
			}
		} catch (IOException e) {
			System.out.println("link ended: " + e);
		} finally {
			try {
				link.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
	}

	static synchronized byte[] answer(String c) throws IOException {
		if (c.equals("XML")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write((fragment.length + ":").getBytes("ISO-8859-1"));
			out.write(fragment);
			return out.toByteArray();
		}
		String result;
		int colon = c.indexOf(':');
		if (colon < 0) {
			result = read(c);
		} else {
			String p = c.substring(0, colon).trim();
			String v = c.substring(colon + 1).trim();
			if (p.equals("lamp")) {
				if (v.equals(LAMP_ON) || v.equals(LAMP_OFF)) {
					lamp = v;
				}
				result = lamp;
			} else {
				result = "";
			}
		}
		return (result + ";").getBytes("ISO-8859-1");
	}

	private static String read(String p) {
		if (p.equals("lamp")) {
			return lamp;
		}
		if (p.equals("light")) {
			return lamp.equals(LAMP_ON) ? "80" : "5";
		}
		return "-1";
	}

	private static byte[] readFile(File f) throws IOException {
		InputStream in = new FileInputStream(f);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
