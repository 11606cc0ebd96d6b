package unnamed;

import java.util.Enumeration;

/**
 * A web service's reply: "key=value" lines. A non-empty "error" value means the service refused
 * the request.
 */
public final class ServiceResponse {

	private final ParameterMap values = new ParameterMap();

	private ServiceResponse() {
	}

	/**
	 * Reads a "text/plain" reply: one key=value pair a line, split at the first '='; '\r' is
	 * dropped and blank lines are skipped. A line without '=' (such as the error text the poster
	 * gives when the connection fails) makes the reply malformed.
	 *
	 * @throws ParseException for a malformed reply or another content type
	 */
	public static ServiceResponse parse(String content, String mime) {
		// Written this way round, a null mime is refused instead of throwing NullPointerException.
		if (!"text/plain".equals(mime)) {
			throw new ParseException("unsupported reply type " + mime);
		}
		ServiceResponse response = new ServiceResponse();
		int start = 0;
		// <= also reads the text after the last '\n'. Content that is empty or ends in '\n' gives
		// one last empty line, which is skipped.
		while (start <= content.length()) {
			int end = content.indexOf('\n', start);
			if (end < 0) {
				end = content.length();
			}
			// Dropping '\r' handles "\r\n" line ends.
			String line = StringUtils.replace(content.substring(start, end), "\r", "");
			start = end + 1;
			if (line.trim().length() == 0) {
				continue;
			}
			// Splitting at the first '=' lets values hold '='; for example, "url=a?b=c" gives key
			// "url" and value "a?b=c".
			int eq = line.indexOf('=');
			if (eq < 0) {
				throw new ParseException("not a key=value line: " + line);
			}
			// Neither part is trimmed, so "a = b" has the key "a ".
			response.values.put(line.substring(0, eq), line.substring(eq + 1));
		}
		return response;
	}

	/** Returns the reply's value for the key, or null. */
	public String getValue(String key) {
		return (String) values.get(key);
	}

	/** Returns the reply's pairs without "error". */
	public ParameterMap getData() {
		// A new map on each call, so changes to it do not reach the response.
		ParameterMap data = new ParameterMap();
		for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			if (!"error".equals(key)) {
				data.put(key, values.get(key));
			}
		}
		return data;
	}

	/**
	 * Returns the value for the key, or null.
	 *
	 * @throws ServiceException when the service answered with an error
	 */
	public String get(String key) throws ServiceException {
		String error = getValue("error");
		// An empty error value counts as no error.
		if (error != null && error.length() > 0) {
			throw new ServiceException(error);
		}
		return getValue(key);
	}
}
