package unnamed;

public abstract class LongAttribute extends Attribute {

    protected long value;

    protected String cachedText = null;

    public abstract String toString();

    /**
     * Checks that byte 0, read unsigned, equals type. Then checks that nameId is nonzero and
     * registered for this type. nameId must already be parsed.
     */
    protected final void validate() {
        if (data[0] < 0) {
            if (256 + data[0] != type) {
                throw new AttributeException("Wrong basic type: " +
                    Attribute.typeNames[type] +
                    "!=" +
                    (256 + data[0]));
            }
        } else {
            if (data[0] != type) {
                throw new AttributeException("Wrong basic type: " +
                    Attribute.typeNames[type] +
                    "!=" +
                    data[0]);
            }
        }
        if (nameId == 0) {
            throw new AttributeException("Illegal parameter name:" + nameId);
        } else {
            try {
                if (Attribute.parameterTypes[nameId] != type) {
                    throw new AttributeException("Wrong type: " + type + " used " +
                        "in connection with parameter name: " + nameId);
                }
            } catch (ArrayIndexOutOfBoundsException error) {
                throw new AttributeException("Illegal parameter name:" + nameId);
            }
        }
    }

    /**
     * Reads bytes 2..5 as an unsigned little-endian value. Bytes 1,0,0,0 give 1; all bytes 0xFF
     * give 4294967295, which is why long is used instead of int.
     */
    protected final void parseValue() {
        nameId = (data[1] < 0 ? 256 + data[1] : data[1]);

        value = (data[2] < 0 ? 256L + data[2] : data[2]) +
            (data[3] < 0 ? 256L * (256L + data[3]) : 256L * data[3]) +
            (data[4] < 0 ? 65536L * (256L + data[4]) : 65536L * data[4]) +
            (data[5] < 0 ? 16777216L * (256L + data[5]) : 16777216L * data[5]);
    }
}
