package unnamed;

import java.util.Hashtable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

/**
 * Holds the text or binary contents of a decoded barcode together with its result points, its
 * format and optional properties.
 */
public final class MediaPart
{
    /** Text contents, if there are some (otherwise null). */
    private final String text;

    /** Binary contents, if there are some (otherwise null). */
    private final byte[] bytes;

    /** Result points, if there are some (otherwise null). */
    private final ResultPoint[] resultPoints;

    /** The BarcodeFormat of the decoded barcode. */
    private final BarcodeFormat format;

    /** Properties, or null if none. */
    private Hashtable properties;

    /**
     * Initialize this Part object and its fields.
     * 
     * @param text the text contents of this part; if there are none, then
     *            {@code bytes} must contain the binary contents
     * @param bytes the binary contents; if there are none, then this may be
     *            null
     * @param resultPoints the result points
     * @param format the BarcodeFormat of the decoded barcode
     */
    public MediaPart(String text, byte[] bytes, ResultPoint[] resultPoints,
            BarcodeFormat format) {
        // At least one of text and bytes must be non-null. toString relies on bytes being present
        // whenever text is null.
        if (text == null && bytes == null) {
            throw new IllegalArgumentException("Text and bytes are null");
        }
        this.text = text;
        this.bytes = bytes;
        this.resultPoints = resultPoints;
        this.format = format;
        this.properties = null;
    }

    /**
     * Returns the text contents.
     * 
     * @return the text, or null if only binary contents are present
     */
    public final String getText() {
        return (this.text);
    }

    /**
     * Returns the result points of this Part, if any.
     * 
     * @return the result points, or null if none
     */
    public final ResultPoint[] getResultPoints() {
        return (this.resultPoints);
    }

    /**
     * Returns the BarcodeFormat of the decoded barcode.
     * 
     * @return the BarcodeFormat of the decoded barcode.
     */
    public final BarcodeFormat getBarcodeFormat() {
        return (this.format);
    }

    /**
     * Sets the value of a property.
     * 
     * @param key the ResultMetadataType entry to set
     * @param value the value of the entry
     */
    public final void setProperty(ResultMetadataType key, Object value) {
        if (this.properties == null) {
            // The table is created only on the first setProperty, with an initial capacity of 3.
            // Hashtable throws NullPointerException for a null key or a null value.
            this.properties = new Hashtable(3);
        }
        this.properties.put(key, value);
    }

    /**
     * Returns a textual representation of this object, that is, the value of
     * the text field if that exists, otherwise the string "[n bytes]".
     */
    public final String toString() {
        // Text takes precedence when both are present. A part with no text and 12 bytes prints as
        // "[12 bytes]".
        return (this.text == null ? "[" + this.bytes.length + " bytes]"
                : this.text);
    }
}
