package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * URLEncoding utility.
 * 
 */
public final class UrlEncoder {
    /**
     * 
     * @param str the string that we want to encode
     * @return the URL encoded string
     * @throws IOException if it hits a problem
     */
    public static String encode(final String str) throws IOException {
        // A null input gives "" instead of an exception.
        if (str == null) {
            return "";
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(buffer);
        // writeUTF writes modified UTF-8 after a two-byte length prefix. This also limits the
        // input to 65535 encoded bytes.
        dos.writeUTF(str);
        return encodeBytes(buffer.toByteArray());
    }

    /**
     * 
     * @param data
     *            The data to encode
     * @return String
     */
    private static String encodeBytes(final byte[] data) {
        StringBuffer buffer = new StringBuffer();
        ByteArrayInputStream bstream = new ByteArrayInputStream(data);
        // skip the two-byte length prefix written by writeUTF:
        bstream.read();
        bstream.read();

        int b = bstream.read();
        while (b >= 0) {
            // The characters left as they are: letters, digits and . - * _
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z')
                    || (b >= '0' && b <= '9') || b == '.' || b == '-'
                    || b == '*' || b == '_') {
                buffer.append((char) b);
            } else if (b == ' ') {
                buffer.append('+');
            } else {
                // Lead bytes from 0xf0 upward are dropped. Modified UTF-8 from writeUTF does not
                // produce them.
                if (b < 0x80) { // [0xxxxxxx]
                    // In modified UTF-8 the NUL character is written as two bytes, so this branch
                    // only sees single-byte ASCII.
                    appendEscaped(b, buffer);
                } else if (b < 0xe0) { // [110xxxxx] [10xxxxxx]
                    appendEscaped(b, buffer);
                    appendEscaped(bstream.read(), buffer);
                } else if (b < 0xf0) { // [1110xxxx] [10xxxxxx] [10xxxxxx]
                    appendEscaped(b, buffer);
                    appendEscaped(bstream.read(), buffer);
                    appendEscaped(bstream.read(), buffer);
                }
            }
            b = bstream.read();
        }
        return buffer.toString();
    }

    /**
     * 
     * @param b the byte to append
     * @param buffer the buffer holding the byte array
     */
    private static void appendEscaped(final int b, final StringBuffer buffer) {
        buffer.append('%');
        // Pads to two hex digits. For example, 10 becomes "%0a". The hex digits are lowercase.
        if (b < 16) {
            buffer.append('0');
        }
        buffer.append(Integer.toHexString(b));
    }
}
