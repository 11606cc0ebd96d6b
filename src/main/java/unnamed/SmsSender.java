package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * This is the class that does the grunt work of actually sending the SMS. The sending
 * is spawned on its own thread.
 */
public final class SmsSender implements Runnable {
	// Member data for sending sms
	private String message;
	private StringBuffer address;

	/**
	 * Kick off the sending of the given SMS message. This spawns a separate thread to actually
	 * do the work so this method returns immediately.
	 *
	 * @param message The message to send.
	 * @param receiver The to address.
	 * @param port The port number to use.
	 */
	public final void sendSms(String message, String receiver, String port) {
		// A sender that has sent once hands each later message to a new sender, so the thread
		// already started still reads its own address and message.
		if (address != null) {
			new SmsSender().sendSms(message, receiver, port);
			return;
		}
		address = new StringBuffer("sms://");
		address.append(receiver);
		address.append(":");
		address.append(port);
		this.message = message;

		// The send happens on a new thread, which reads the fields set here; they are not set again.
		new Thread(this).start();
	}

	/**
	 * Main operative method that actually sends the SMS. This is run on a separate thread from
	 * the thread that originates the SMS.
	 */
	public final void run() {
		MessageConnection conn = null;

		try {
			System.out.println("opening sms connection: " + address.toString());
			conn = (MessageConnection)Connector.open(address.toString());
			System.out.println(conn.toString());

			int counter = 0;
			// Open either returns a connection or throws, so this loop body never runs once open
			// succeeds.
			while (conn == null) {
				Thread.sleep(10);
				counter++;
				if (counter >= 1000) {
					throw new Exception("Can't get a MessageConnection");
				}
			}

			TextMessage sms = (TextMessage)conn.newMessage(MessageConnection.TEXT_MESSAGE);

			sms.setPayloadText(message);
			sms.setAddress(address.toString());

			conn.send(sms);
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The connection is closed in finally, so a failed send does not leave it open.
			if (conn != null) {
				try {
					conn.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
