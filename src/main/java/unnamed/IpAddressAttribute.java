/*
 * Decodes a 6-byte IP address parameter of type 10, using LongAttribute to read the id and a
 * 32-bit unsigned value from bytes 2 to 5 and to check the type and id. toString prints the value
 * in dotted form and caches it, and equals compares those strings.
 */
package unnamed;

public final class IpAddressAttribute extends LongAttribute {

    public IpAddressAttribute(
        byte[] bytes) {

        this.type = 10;

        length = 6;
        contents = new byte[length];
        System.arraycopy(bytes, 0, contents, 0, bytes.length);

        // Parse must come before validate because validate reads paramName.
        parseValue();
        validate();
    }

    /**
     * Peels bytes off from the lowest and prepends each, so value bytes 1, 0, 168, 192 in
     * contents[2] to contents[5] print as 192.168.0.1.
     */
    private static String formatAddress(long v) {
        String r = "" + (v % 256);
        v /= 256;
        for (int j = 0; j < 3; j++) {
            r = (v % 256) + "." + r;
            v /= 256;
        }

        return r;
    }

    public final String toString() {
        if (cachedText == null) {
            cachedText =
                Parameter.PARAM_NAMES[paramName] +
                " (type = " + Parameter.TYPE_NAMES[type] +
                ", size = " + length + ", contents = " + formatAddress(value) + ")";
        }

        return cachedText;
    }

    public final boolean equals(Object another) {
        if (another == null) {
            return false;
        }
        if (!(another instanceof IpAddressAttribute)) {
            return false;
        }
        if (this.toString().equals(((IpAddressAttribute) another).toString())) {
            return true;
        }
        return false;
    }
}
