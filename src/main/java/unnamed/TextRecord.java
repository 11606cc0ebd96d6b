/*
 * Holds the fields of an address-book style result, reported as ParsedResultType.ADDRESSBOOK, and
 * joins them into one display text in a fixed order.
 */
package unnamed;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/**
 * Record of several text fields whose key joins them in a fixed order.
 */
public final class TextRecord extends ParsedResult {
    private final String[] names;
    private final String label;
    private final String[] phoneNumbers;
    private final String[] emails;
    private final String note;
    private final String[] addresses;
    private final String title;
    private final String author;
    private final String org;
    private final String location;

    /**
     * Builds a record from its fields.
     */
    public TextRecord(String[] names, String label, String[] phoneNumbers, String[] emails, String note, String[] addresses, String title, String author, String org, String location) {
        super(ParsedResultType.ADDRESSBOOK);
        // The arrays are stored as given, not copied, so later changes by the caller show up in
        // the display text.
        this.names = names;
        this.label = label;
        this.phoneNumbers = phoneNumbers;
        this.emails = emails;
        this.note = note;
        this.addresses = addresses;
        this.title = title;
        this.author = author;
        this.org = org;
        this.location = location;
    }

    @Override
    public String getDisplayResult() {
        // Display order differs from constructor order: names, label, org, title, addresses, phone
        // numbers, emails, location, author, note.
        StringBuffer buf = new StringBuffer(100);
        maybeAppend(names, buf);
        maybeAppend(label, buf);
        maybeAppend(org, buf);
        maybeAppend(title, buf);
        maybeAppend(addresses, buf);
        maybeAppend(phoneNumbers, buf);
        maybeAppend(emails, buf);
        maybeAppend(location, buf);
        maybeAppend(author, buf);
        maybeAppend(note, buf);
        return buf.toString();
    }

}
