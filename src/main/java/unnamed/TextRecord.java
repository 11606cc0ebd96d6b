package unnamed;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/**
 * Record of several text fields whose key joins them in a fixed order.
 */
public final class TextRecord extends ParsedResult {
    private final String[] names;
    private final String label;
    private final String[] aliases;
    private final String[] tags;
    private final String note;
    private final String[] links;
    private final String sourceUrl;
    private final String author;
    private final String subject;
    private final String location;

    /**
     * Builds a record from its fields.
     */
    public TextRecord(String[] names, String label, String[] aliases, String[] tags, String note, String[] links, String sourceUrl, String author, String subject, String location) {
        super(ParsedResultType.ADDRESSBOOK);
        this.names = names;
        this.label = label;
        this.aliases = aliases;
        this.tags = tags;
        this.note = note;
        this.links = links;
        this.sourceUrl = sourceUrl;
        this.author = author;
        this.subject = subject;
        this.location = location;
    }

    /**
     * The key joins the fields in a fixed order that differs from the constructor's parameter
     * order. Reordering these calls changes every key built.
     */
    @Override
    public String getDisplayResult() {
        // 100 is only the initial capacity; the buffer grows as needed.
        StringBuffer buf = new StringBuffer(100);
        maybeAppend(names, buf);
        maybeAppend(label, buf);
        maybeAppend(subject, buf);
        maybeAppend(sourceUrl, buf);
        maybeAppend(links, buf);
        maybeAppend(aliases, buf);
        maybeAppend(tags, buf);
        maybeAppend(location, buf);
        maybeAppend(author, buf);
        maybeAppend(note, buf);
        return buf.toString();
    }

}
