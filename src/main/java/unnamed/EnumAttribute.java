/*
 * Decodes a 3-byte enumeration parameter: byte 0 must be type 14, byte 1 is the parameter id read
 * unsigned, and byte 2 is the value. The constructor checks the type byte and that the id is
 * registered for type 14 in Parameter.PARAM_TYPES, throwing InvalidParamException otherwise.
 * toString builds a description and caches it, and equals compares those descriptions.
 */
package unnamed;

public final class EnumAttribute extends Parameter {

    private int value;

    private String cachedText = null;

    public EnumAttribute(byte[] bytes) {
        type = 14;

        length = 3;
        contents = new byte[length];
        // contents always has 3 bytes: a shorter input leaves the trailing bytes zero, and a
        // longer one makes arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(bytes, 0, contents, 0, bytes.length);

        // Java bytes are signed, so a negative id has 256 added: byte -1 becomes id 255.
        paramName = (contents[1] < 0 ? 256 + contents[1] : contents[1]);
        // The value keeps its sign, so a byte of 0xFF gives -1.
        value = contents[2];

        // The type byte is compared the same unsigned way: a byte of -56 reads as 200, which is
        // not 14, so it is rejected.
        if (contents[0] < 0) {
            if (256 + contents[0] != type) {
                throw new InvalidParamException("Wrong basic type: " + type +
                    "!=" + (256 + contents[0]));
            }
        } else {
            if (contents[0] != type) {
                throw new InvalidParamException("Wrong basic type: " + type +
                    "!=" + contents[0]);
            }
        }

        // Id 0 is rejected. An id past the end of PARAM_TYPES is reported as an illegal name
        // rather than an index error.
        if (paramName == 0) {
            throw new InvalidParamException("Illegal parameter name:" + paramName);
        } else {
            try {
                if (Parameter.PARAM_TYPES[paramName] != type) {
                    throw new InvalidParamException("Wrong type: " + type +
                        " used in connection with parameter name: " +
                        paramName);
                }
            } catch (ArrayIndexOutOfBoundsException error) {
                throw new InvalidParamException("Illegal parameter name:" + paramName);
            }
        }
    }

    public final String toString() {
        if (cachedText == null) {
            cachedText =
                Parameter.PARAM_NAMES[paramName] +
                " (type = " + Parameter.TYPE_NAMES[type] +
                ", size = " + length + ", contents = " + value + ")";
        }

        return cachedText;
    }

    /**
     * Two attributes are equal when their descriptions match, that is when id, type, length and
     * value all agree.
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
