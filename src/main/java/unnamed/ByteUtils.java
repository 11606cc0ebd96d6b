/*
 * Turns a range of bytes into padded Base64 text, each three bytes becoming four characters,
 * through the one static method encode.
 */
package unnamed;

/**
 * Encodes bytes as Base64 text.
 */
final class ByteUtils {

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    private ByteUtils() {
    }

    /**
     * The Base64 text of len bytes of data from off, padded with '='.
     */
    static String encode(byte[] data, int off, int len) {
        // Room for the whole result: for example, len 4 gives (4 + 2) / 3 * 4 = 8 characters.
        StringBuffer out = new StringBuffer((len + 2) / 3 * 4);
        int end = off + len;
        for (int i = off; i < end; i += 3) {
            int b0 = data[i] & 0xff;
            // Bytes past the end count as 0, so a short last group still forms its characters. For
            // example, the one byte 0x4D gives 'T' and 'Q', then two '='.
            int b1 = i + 1 < end ? data[i + 1] & 0xff : 0;
            int b2 = i + 2 < end ? data[i + 2] & 0xff : 0;
            out.append(ALPHABET.charAt(b0 >> 2));
            out.append(ALPHABET.charAt(((b0 & 3) << 4) | (b1 >> 4)));
            out.append(i + 1 < end ? ALPHABET.charAt(((b1 & 15) << 2) | (b2 >> 6)) : '=');
            out.append(i + 2 < end ? ALPHABET.charAt(b2 & 63) : '=');
        }
        return out.toString();
    }
}
