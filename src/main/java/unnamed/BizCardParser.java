/*
 * Turns a text media part whose text starts with "BIZCARD:" into a TextRecord, and returns null
 * for any other or missing text. Each field is taken by its key (N:, X:, T:, C:, A:, B:, M:, F:,
 * E:) through the inherited splitEscaped and splitLine helpers, and the B:, M: and F: values are
 * merged into one array by joinNonEmpty.
 */
package unnamed;

import java.util.Vector;

final class BizCardParser extends TextSplitter {

    public static TextRecord parse(MediaPart source) {
        String card;
        if ((card = source.getText()) != null && card.startsWith("BIZCARD:")) {
            String family = splitEscaped("N:", card, true);
            String given = splitEscaped("X:", card, true);
            // The N: value comes first and the X: value second, joined by one space; if only one
            // is present it is used alone, and if neither is, the name is null. Example: values
            // Smith and Ann give "Smith Ann".
            String fullName =
                family == null
                    ? given
                    : given == null
                        ? family
                        : family + ' ' + given;
            String org = splitEscaped("T:", card, true);
            String title = splitEscaped("C:", card, true);
            String[] addresses = splitLine("A:", card, true);
            String business = splitEscaped("B:", card, true);
            String mobile = splitEscaped("M:", card, true);
            String fax = splitEscaped("F:", card, true);
            String email = splitEscaped("E:", card, true);

            return new TextRecord(
                wrap(fullName),
                null,
                joinNonEmpty(business, mobile, fax),
                wrap(email),
                null,
                addresses,
                title,
                null,
                org,
                null);
        } else {
            return null;
        }
    }

    /**
     * Keeps the non-null arguments in their given order, so B null, M 555 and F 777 give {"555",
     * "777"}. Only null is skipped, so an empty string stays; with no values the result is null
     * rather than an empty array.
     */
    private static String[] joinNonEmpty(String a, String b, String c) {
        Vector v = new Vector(3);
        if (a != null) {
            v.addElement(a);
        }
        if (b != null) {
            v.addElement(b);
        }
        if (c != null) {
            v.addElement(c);
        }
        int n = v.size();
        if (n == 0) {
            return null;
        }
        String[] r = new String[n];
        for (int i = 0; i < n; i++) {
            r[i] = (String) v.elementAt(i);
        }
        return r;
    }
}
