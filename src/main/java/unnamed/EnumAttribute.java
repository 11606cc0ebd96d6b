package unnamed;

/**
 * Three-byte attribute: the type byte, the parameter name id, and a one-byte value.
 */
public final class EnumAttribute extends Attribute {

    private int value;

    private String cachedText = null;

    public EnumAttribute(byte[] aValue) {
        type = 14;

        size = 3;
        data = new byte[size];
        // Input shorter than 3 bytes leaves zeros; longer input makes arraycopy throw.
        System.arraycopy(aValue, 0, data, 0, aValue.length);

        // Reads the name id as unsigned, so byte -1 becomes 255.
        nameId = (data[1] < 0 ? 256 + data[1] : data[1]);
        // The value stays signed, in the range -128..127.
        value = data[2];

        if (data[0] < 0) {
            if (256 + data[0] != type) {
                throw new AttributeException("Wrong basic type: " + type +
                    "!=" + (256 + data[0]));
            }
        } else {
            if (data[0] != type) {
                throw new AttributeException("Wrong basic type: " + type +
                    "!=" + data[0]);
            }
        }

        // Id 0 is rejected. An id past the end of parameterTypes is reported as an illegal name
        // rather than an index error.
        if (nameId == 0) {
            throw new AttributeException("Illegal parameter name:" + nameId);
        } else {
            try {
                if (Attribute.parameterTypes[nameId] != type) {
                    throw new AttributeException("Wrong type: " + type +
                        " used in connection with parameter name: " +
                        nameId);
                }
            } catch (ArrayIndexOutOfBoundsException error) {
                throw new AttributeException("Illegal parameter name:" + nameId);
            }
        }
    }

    public final String toString() {
        // The text is built once and reused. It also serves as the basis for equals.
        if (cachedText == null) {
            cachedText =
                Attribute.parameterNames[nameId] +
                " (type = " + Attribute.typeNames[type] +
                ", size = " + size + ", contents = " + value + ")";
        }

        return cachedText;
    }

    /**
     * Two attributes are equal when their name, type, size and value text match.
     */
    public final boolean equals(Object another) {
        if (another == null) {
            return false;
        }
        if (!(another instanceof EnumAttribute)) {
            return false;
        }
        if (this.toString().equals(((EnumAttribute) another).toString())) {
            return true;
        }
        return false;
    }
}
