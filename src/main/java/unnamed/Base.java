package unnamed;

import java.util.Vector;

/**
 * Helpers for reading fields out of the text of a scanned code.
 */
abstract class Base {

    /**
     * Every field in the text that starts with the prefix and runs to the next end character
     * that is not escaped by a backslash. A prefix counts only at the start of the text or after
     * an end character or a ':'. Backslash escapes are removed from the values; empty values
     * are skipped, as is a field with no end character.
     *
     * @param trim whether to strip surrounding white space from the values
     * @return the values in text order, or null if there are none
     */
    static String[] splitLine(String prefix, String text, char end, boolean trim) {
        Vector values = new Vector();
        int from = 0;
        while (true) {
            int at = text.indexOf(prefix, from);
            if (at < 0) {
                break;
            }
            // The search moves past this match, so a rejected prefix is not found again.
            from = at + 1;
            // Rejects a prefix inside another name. For example, "N:" within "FN:x;" follows 'F'
            // and is skipped.
            if (at > 0 && text.charAt(at - 1) != end && text.charAt(at - 1) != ':') {
                continue;
            }
            StringBuffer value = new StringBuffer();
            int i = at + prefix.length();
            boolean closed = false;
            while (i < text.length()) {
                char c = text.charAt(i++);
                // A backslash takes the next character as it is. A lone backslash at the very end
                // is kept.
                if (c == '\\' && i < text.length()) {
                    value.append(text.charAt(i++));
                } else if (c == end) {
                    closed = true;
                    break;
                } else {
                    value.append(c);
                }
            }
            // An unterminated field ends the search; no later field is read.
            if (!closed) {
                break;
            }
            // The search goes on after the end character, so text inside a value is never taken
            // for a prefix.
            from = i;
            String s = trim ? value.toString().trim() : value.toString();
            if (s.length() > 0) {
                values.addElement(s);
            }
        }
        // null rather than an empty array when nothing was found.
        if (values.isEmpty()) {
            return null;
        }
        String[] result = new String[values.size()];
        values.copyInto(result);
        return result;
    }

    /**
     * The first value splitLine finds, or null.
     */
    static String splitEscaped(String prefix, String text, char end, boolean trim) {
        String[] values = splitLine(prefix, text, end, trim);
        return values == null ? null : values[0];
    }

    /**
     * The value as a one-element array; null stays null.
     */
    static String[] wrap(String value) {
        return value == null ? null : new String[] { value };
    }
}
