package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * This class can perform simple HTTP/1.1 POST requests.
 */
public final class HttpPoster {
	
	
	/** The URL of the remote resource. */
	private String url = null;

	/** The HTTP/1.1 POST connection to the remote resource. */
	private HttpConnection connection = null;

	/** The input stream to the remote resource. */
	private InputStream input = null;

	/** The output stream to the remote resource. */
	private OutputStream output = null;

	/** The request parameters, stored in a <code>Hashtable</code>. */
	private Hashtable params = null;

	/**
	 * Instantiates a new <code>HttpPoster</code> object.
	 * @param host the host of the remote resource.
	 * @param script the path to the remote resource.
	 */
	protected HttpPoster(String host, String script) {
		params = new Hashtable();
		this.url = "http://" + host;
		this.url += script;
	}

	/**
	 * Instantiates a new <code>HttpPoster</code> object.
	 * @param url the URL of the remote resource.
	 */
	protected HttpPoster(String url) {
		params = new Hashtable();
		this.url = url;
	}

	/**
	 * Adds the given request parameter, URL-encoded.
	 * @param name the name of the parameter.
	 * @param value the value of the parameter.
	 * @exception IOException if an I/O error occurs.
	 */
	public final void addParameter(String name, String value) throws IOException {
		// Names and values are stored already encoded, so post() joins them without encoding
		// again. A repeated name replaces the earlier value.
		name = UrlEncoder.encode(name);
		value = UrlEncoder.encode(value);
		
		params.put(name, value);
	}

	/**
	 * Posts to the HTTP server and returns the response as a <code>String</code>.
	 * @return the response as a <code>String</code>, or a <code>String</code> with the
	 * exception's error message if it failed.
	 */
	public final String post() {
		int ch;

		// String data
		StringBuffer data = new StringBuffer();
		for (Enumeration e = params.keys(); e.hasMoreElements(); ) {
			String key = (String) e.nextElement();
			String val = (String) params.get(key);

			// Every pair ends with "&", so the body ends with a trailing "&". Hashtable order
			// makes the parameter order unspecified.
			data.append(key + "=" + val + "&");
		}

		StringBuffer returnValue = new StringBuffer();
		try {
			// Open the connection and extract the data
			System.out.println("Posting to: " + url);
			connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE); 

			// Set the request method and headers
			connection.setRequestMethod(HttpConnection.POST);
			connection.setRequestProperty("User-Agent", "Profile/" + 
					System.getProperty("microedition.profiles") + " Configuration/" +
					System.getProperty("microedition.configuration") +
					" EXAMPLEAPP client");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			// Write the data to output stream
			output = connection.openOutputStream();
			// getBytes() uses the platform default encoding. This is fine here because the encoded
			// parameters are expected to be ASCII.
			output.write(data.toString().getBytes());
			output.flush();
			output.close();

			// Obtain input stream
			input = new DataInputStream(connection.openInputStream());
			// -1 means the server sent no length, so reading continues to end of stream. Otherwise
			// it stops at the given length or at an early end of stream.
			long count = connection.getLength();

			// Read data from stream if possible
			if (count != -1) {
				for (int i = 0; i < count; i++) {
					if ((ch = input.read()) != -1) {
						// Each byte becomes one char, so multi-byte UTF-8 text is not decoded.
						returnValue.append((char) ch);
					} else {
						break;
					}
				}
			} else {
				while ((ch = input.read()) != -1) {
					returnValue.append((char) ch);
				}
			}
		} catch (IOException e) {
			returnValue = new StringBuffer(e.toString());
		} finally {
			closeQuietly();
		}

		return returnValue.toString();
	}

	/**
	 * Closes the connection, input stream and output stream.
	 */
	private void closeQuietly() {
		try {
			if (connection != null) {
				connection.close();
			}
        } catch (IOException e) {
        }

		try {
			if (input != null) {
				input.close();
			}
        } catch (IOException e) {
        }

		try {
			if (output != null) {
				output.close();
			}
        } catch (IOException e) {
        }
		System.gc();
	}
}
