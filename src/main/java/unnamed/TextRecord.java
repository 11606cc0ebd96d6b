package unnamed;

/**
 * Record of several text fields whose key joins them in a fixed order.
 */
public final class TextRecord extends KeyedEntry {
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
        super(EntryType.RECORD);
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
    public String buildKey() {
        // 100 is only the initial capacity; the buffer grows as needed.
        StringBuffer buf = new StringBuffer(100);
        appendParts(names, buf);
        appendPart(label, buf);
        appendPart(subject, buf);
        appendPart(sourceUrl, buf);
        appendParts(links, buf);
        appendParts(aliases, buf);
        appendParts(tags, buf);
        appendPart(location, buf);
        appendPart(author, buf);
        appendPart(note, buf);
        return buf.toString();
    }

}
