package unnamed;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/**
 * Holds an address whose scheme is normalized, together with a name.
 */
public final class HttpAddress extends ParsedResult {

    /**
     * The normalized address.
     */
    private final String address;

    /**
     * The name given with the address.
     */
    private final String name;

    /**
     * Construct a value.
     *
     * @param addr the address to normalize
     * @param user the name to associate with the address
     */
    public HttpAddress(String addr, String user) {
        super(ParsedResultType.URI);
        int idx = addr.indexOf(':');
        if (idx < 0) {
            // make sure something is set as scheme
            addr = "http://" + addr;
        } else if (isPortSpec(addr, idx)) {
            // so we didn't get a scheme, but a port
            addr = "http://" + addr;
        } else {
            // lowercase scheme
            String scheme = addr.substring(0, idx).toLowerCase();
            // Only the scheme is lowercased; the rest of the address keeps its case.
            addr = scheme + addr.substring(idx);
        }

        address = addr;
        name = user;
    }

    @Override
    public String getDisplayResult() {
        // The name comes before the address in the key, so swapping these two calls changes every
        // key built.
        StringBuffer buf = new StringBuffer(30);
        maybeAppend(name, buf);
        maybeAppend(address, buf);
        return buf.toString();
    }

    /**
     * Returns the address.
     *
     * @return the address
     */
    public String getAddress() {
        return address;
    }

    /**
     * Determines whether the string has the structure of a port specification.
     *
     * @param str the string to examine
     * @param idx the index of the first colon
     * @return true if the string matches the port heuristic, false otherwise
     */
    private static boolean isPortSpec(String str, int idx) {
        // The digits checked run from just after the colon up to the next '/', or to the end of
        // the string.
        int slash = str.indexOf('/', idx + 1);
        if (slash < 0) {
            slash = str.length();
        }
        // An empty run such as "host:" or "host:/x" is not a port, so the text before the colon is
        // taken as the scheme.
        if (slash <= idx + 1) {
            return false;
        }
        for (int ii = idx + 1; ii < slash; ii++) {
            char ch = str.charAt(ii);
            if (ch < '0' || ch > '9') {
                return false;
            }
        }
        return true;
    }
}
