package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * One call to a web service: the server (or whole URL), the service script, the form parameters,
 * and the record that holds it in the request queue's store while it waits.
 */
final class ServiceRequest {

	String url;
	String service;
	Hashtable parameters;
	int recordId;

	/**
	 * The queue is not kept, and recordId stays 0 here.
	 */
	ServiceRequest(WebServiceQueue queue, String url, String service, Hashtable parameters) {
		this.url = url;
		this.service = service;
		this.parameters = parameters;
	}

	/**
	 * Reads a request back from its stored record: int id, UTF url, UTF service, then, when the
	 * request had parameters, int n and n key/value UTF pairs. The stored id is not used; the
	 * queue sets the record's real id.
	 */
	ServiceRequest(WebServiceQueue queue, byte[] record) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
		in.readInt();
		url = in.readUTF();
		service = in.readUTF();
		// Parameters are optional: a record that ends after the service leaves parameters null,
		// not empty.
		if (in.available() > 0) {
			int n = in.readInt();
			parameters = new Hashtable();
			for (int i = 0; i < n; i++) {
				String key = in.readUTF();
				parameters.put(key, in.readUTF());
			}
		}
		in.close();
	}
}
