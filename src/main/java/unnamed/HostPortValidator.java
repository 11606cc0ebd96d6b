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

        int idx = addr.indexOf('.');

        // A dot in the last two characters is rejected. Because only the first dot is checked,
        // "a.b" fails and "a.bc" passes.
        if (idx >= addr.length() - 2) {
            return false;
        }

        int idx2 = addr.indexOf(':');

        // The address needs at least one dot or colon.
        if (idx < 0 && idx2 < 0) {
            return false;
        }

        if (idx2 >= 0) {
            // we have a port #
            if (idx < 0 || idx > idx2) {
                // no dot before the colon, have to check for identifier chars
                for (int i = 0; i < idx2; ++i) {
                    char c = addr.charAt(i);
                    if (!(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z')) {
                        return false;
                    }
                }
            } else {
                // With a dot before the colon, only the two characters after the colon are
                // checked, and they must be digits. For example, "a.bc:8080" passes and "a.bc:8"
                // fails.
                if (idx2 >= addr.length() - 2) {
                    return false;
                }
                for (int i = idx2 + 1; i < idx2 + 3; ++i) {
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
