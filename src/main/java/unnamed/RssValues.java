package unnamed;

import com.google.zxing.oned.rss.RSSUtils;

/**
 * The value an RSS character's element widths stand for, from the library's width tables.
 */
final class RssValues {

    /**
     * Never instantiated; only the static method is used.
     */
    private RssValues() {
    }

    /**
     * @param widths the module widths of the odd or even elements
     * @param maxWidth widest element allowed
     * @param noNarrow whether width sets with no one-module element are counted too
     */
    static int fromWidths(int[] widths, int maxWidth, boolean noNarrow) {
        // Takes the same arguments and gives the same result as the library's call.
        return RSSUtils.getRSSvalue(widths, maxWidth, noNarrow);
    }
}
