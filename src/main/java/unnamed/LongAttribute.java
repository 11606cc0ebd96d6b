/*
 * Shared base for fixed 6-byte parameters whose value is a 32-bit unsigned number. A subclass
 * fills contents, calls parseValue to set paramName and value, and then calls validate, which
 * reads paramName; it also supplies toString, which it may cache in cachedText.
 */
package unnamed;

public abstract class LongAttribute extends Parameter {

    protected long value;

    protected String cachedText = null;

    public abstract String toString();

    /**
     * Checks that byte 0, read unsigned, equals type. Then checks that paramName is nonzero and
     * registered for this type. paramName must already be parsed.
     */
    protected final void validate() {
        // Byte 0 is compared unsigned, so a byte of -56 is taken as 200.
        if (contents[0] < 0) {
            if (256 + contents[0] != type) {
                throw new InvalidParamException("Wrong basic type: " +
                    Parameter.TYPE_NAMES[type] +
                    "!=" +
                    (256 + contents[0]));
            }
        } else {
            if (contents[0] != type) {
                throw new InvalidParamException("Wrong basic type: " +
                    Parameter.TYPE_NAMES[type] +
                    "!=" +
                    contents[0]);
            }
        }
        if (paramName == 0) {
            throw new InvalidParamException("Illegal parameter name:" + paramName);
        } else {
            try {
                if (Parameter.PARAM_TYPES[paramName] != type) {
                    throw new InvalidParamException("Wrong type: " + type + " used " +
                        "in connection with parameter name: " + paramName);
                }
            } catch (ArrayIndexOutOfBoundsException error) {
                throw new InvalidParamException("Illegal parameter name:" + paramName);
            }
        }
    }

    protected final void parseValue() {
        // Byte 1 is also read unsigned, so ids 128 to 255 stay positive.
        paramName = (contents[1] < 0 ? 256 + contents[1] : contents[1]);

        // Bytes 2 to 5 are read unsigned, lowest first, into a long, so values up to 4294967295
        // fit. Example: bytes 1, 0, 0, -128 give 1 + 128 × 16777216 = 2147483649.
        value = (contents[2] < 0 ? 256L + contents[2] : contents[2]) +
            (contents[3] < 0 ? 256L * (256L + contents[3]) : 256L * contents[3]) +
            (contents[4] < 0 ? 65536L * (256L + contents[4]) : 65536L * contents[4]) +
            (contents[5] < 0 ? 16777216L * (256L + contents[5]) : 16777216L * contents[5]);
    }
}
