/*
 * Holds a variable-length password parameter of type 11, copying all the input bytes and then
 * running the inherited decode and validateBasicType. toString shows one asterisk per value
 * element in quotes and caches it in description, while equals compares getText, so equality uses
 * the real text that the description hides.
 */
package unnamed;

public final class PasswordAttribute
    extends VariableLengthParameter {

    public PasswordAttribute(
        byte[] bytes) {
        type = 11;
        length = bytes.length;

        contents = new byte[bytes.length];
        System.arraycopy(bytes, 0, contents, 0, bytes.length);

        decode();
        validateBasicType();
    }

    /**
     * Builds the mask one character per element of value, so a three-element value gives "***" in
     * quotes.
     */
    private String maskedValue() {
        String r = "\"";
        for (int i = 0; i < value.length; i++) {
            r = r + "*";
        }

        return r + "\"";
    }

    public final String toString() {
        if (description == null) {
            description =
                Parameter.PARAM_NAMES[paramName] +
                " (type = " + Parameter.TYPE_NAMES[type] +
                ", size = " + length + ", contents = " + maskedValue() + ")";
        }

        return description;
    }

    public final boolean equals(Object another) {
        if (another == null) {
            return false;
        }
        if (!(another instanceof PasswordAttribute)) {
            return false;
        }
        if (getText().equals(((PasswordAttribute) another)
                .getText())) {
            return true;
        }
        return false;
    }
}
