package unnamed;

import java.util.Vector;

/**
 * String helpers missing from CLDC.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * Replaces every occurrence of from by to in one left-to-right pass; replacements do not
	 * overlap and are not scanned again. For example "a///b" with "//" → "/" gives "a//b".
	 */
	public static String replace(String s, String from, String to) {
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int i;
		// from must not be empty: indexOf would find it at start again each time and the loop
		// would never end.
		while ((i = s.indexOf(from, start)) >= 0) {
			sb.append(s.substring(start, i)).append(to);
			start = i + from.length();
		}
		// The text after the last match, or all of s when from never occurs.
		sb.append(s.substring(start));
		return sb.toString();
	}

	/**
	 * Splits at each occurrence of the literal separator, keeping empty parts, so the result
	 * always has at least one element. For example "/a/" split at "/" gives "", "a", "".
	 */
	public static String[] split(String s, String sep) {
		Vector parts = new Vector();
		int start = 0;
		int i;
		// sep must not be empty, for the same reason as in replace.
		while ((i = s.indexOf(sep, start)) >= 0) {
			parts.addElement(s.substring(start, i));
			start = i + sep.length();
		}
		// The part after the last separator, which is empty when s ends with one.
		parts.addElement(s.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}
}
