/*
 * Stand-in for the phone network's SMS service, which MicroEmulator does not provide (its "sms"
 * connection opens nothing). The phone network is not rebuilt: this only registers an "sms"
 * connection whose send prints "SMS to <address>: <text>" on the emulator's output.
 * Start it with MicroEmulator's option --impl stubs.sms.SmsImplementation.
 */
package stubs.sms;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public class SmsImplementation implements ImplementationInitialization {

	public void registerImplementation(Map parameters) {
		ImplFactory.registerGCF("sms", new ConnectorAdapter() {
			public Connection open(String name, int mode, boolean timeouts) throws IOException {
				return new SmsConnection(name);
			}
		});
	}

	public void notifyMIDletStart() {
	}

	public void notifyMIDletDestroyed() {
	}

	/** A text message: an address and a text. */
	static final class SmsTextMessage implements TextMessage {
		private String address;
		private String text;

		SmsTextMessage(String address) {
			this.address = address;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Date getTimestamp() {
			return null;
		}

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}
	}

	/** A client "sms://<number>[:<port>]" connection that sends text messages. */
	static final class SmsConnection implements MessageConnection {
		private final String url;
		private boolean closed;

		SmsConnection(String url) {
			this.url = url;
		}

		public Message newMessage(String type) {
			return newMessage(type, url);
		}

		public Message newMessage(String type, String address) {
			if (!TEXT_MESSAGE.equals(type)) {
				throw new IllegalArgumentException("Only text messages are sent: " + type);
			}
			return new SmsTextMessage(address);
		}

		public void send(Message message) throws IOException {
			if (closed) {
				throw new IOException("Connection closed");
			}
			if (message == null) {
				throw new NullPointerException("message");
			}
			String address = message.getAddress() != null ? message.getAddress() : url;
			System.out.println("SMS to " + address + ": " + ((TextMessage) message).getPayloadText());
		}

		/** One segment holds 160 characters; longer texts go in parts of 153. */
		public int numberOfSegments(Message message) {
			String text = ((TextMessage) message).getPayloadText();
			int length = text == null ? 0 : text.length();
			return length <= 160 ? 1 : (length + 152) / 153;
		}

		public Message receive() throws IOException {
			throw new IOException("This connection only sends");
		}

		public void setMessageListener(MessageListener listener) throws IOException {
			throw new IOException("This connection only sends");
		}

		public void close() {
			closed = true;
		}

		public String toString() {
			return "SmsConnection " + url;
		}
	}
}
