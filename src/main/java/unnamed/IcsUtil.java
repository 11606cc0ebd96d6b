package unnamed;

/**
 * Reads properties of iCalendar/vCard text: lines of NAME, optional ;PARAMETERS, ':' and value.
 */
final class IcsUtil {

    private IcsUtil() {
    }

    /**
     * The value of the first line whose property name is the given one, ignoring case and any
     * parameters, e.g. "20080504" for DTSTART in "DTSTART;VALUE=DATE:20080504".
     *
     * @param trim whether to strip surrounding white space from the value
     * @return the value, or null if no line has the property
     */
    static String findProperty(String name, String text, boolean trim) {
        int length = text.length();
        int start = 0;
        while (start < length) {
            int end = start;
            // Both \n and \r end a line; with CRLF, the empty piece between them matches nothing.
            while (end < length && text.charAt(end) != '\n' && text.charAt(end) != '\r') {
                end++;
            }
            String line = text.substring(start, end);
            // Longer than the name, so a character follows it; "DTSTARTX" is then refused by the
            // ':' or ';' check.
            if (line.length() > name.length() && line.regionMatches(true, 0, name, 0, name.length())) {
                char next = line.charAt(name.length());
                // The colon is searched past the name, so parameters such as ";VALUE=DATE" are
                // skipped over.
                int colon = line.indexOf(':', name.length());
                if ((next == ':' || next == ';') && colon >= 0) {
                    String value = line.substring(colon + 1);
                    return trim ? value.trim() : value;
                }
            }
            start = end + 1;
        }
        return null;
    }
}
