package unnamed;

/**
 * Validator for host and port specifications.
 */
final class HostPortValidator extends Base {
    /**
     * Prevent construction of this class.
     */
    private HostPortValidator() { }

    /**
     * 
     * @param addr the given address
     * @return true if the address looks like a host with an optional port
     */
    static boolean isValidHostPort(final String addr) {
        // A null address, or one containing a space or newline, is rejected.
        if (addr == null || addr.indexOf(' ') >= 0
                         || addr.indexOf('\n') >= 0) {
            return false;
        }

        int dot = addr.indexOf('.');

        // A dot in the last two characters is rejected. Because only the first dot is checked,
        // "a.b" fails and "a.bc" passes.
        if (dot >= addr.length() - 2) {
            return false;
        }

        int colon = addr.indexOf(':');

        // The address needs at least one dot or colon.
        if (dot < 0 && colon < 0) {
            return false;
        }

        if (colon >= 0) {
            // we have a port #
            if (dot < 0 || dot > colon) {
                // no dot before the colon, have to check for identifier chars
                for (int i = 0; i < colon; ++i) {
                    char c = addr.charAt(i);
                    if (!(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z')) {
                        return false;
                    }
                }
            } else {
                // With a dot before the colon, only the two characters after the colon are
                // checked, and they must be digits. For example, "a.bc:8080" passes and "a.bc:8"
                // fails.
                if (colon >= addr.length() - 2) {
                    return false;
                }
                for (int i = colon + 1; i < colon + 3; ++i) {
                    char c = addr.charAt(i);
                    if (!(c >= '0' && c <= '9')) {
                        return false;
                    }
                }
            }
        }

        return true;
    }
}
