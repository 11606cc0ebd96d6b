package unnamed;

/**
 * Parameter whose type is checked against the type registered for its name.
 */
public abstract class ParamTypeValidator extends Parameter {

    /**
     * Parameter size.
     */
    protected int size;

    /**
     * Parameter name.
     */
    protected String name = null;

    /**
     * Check the following:
     * - contents[0] == type
     * - paramName != 0
     * - PARAM_TYPES[paramName] == type
     */
    protected final void validateParameters() {
        // Java bytes are signed, so adding 256 maps -128..-1 to 128..255; 0x90 is read as -112 and
        // becomes 144.
        int basicType = (contents[0] < 0) ? 256 + contents[0] : (int) contents[0];

        if (basicType != super.type) {
            throw new InvalidParamException("Wrong basic type: " + TYPE_NAMES[super.type] + "!=" + basicType);
        }

        if (paramName == 0) {
            throw new InvalidParamException("Illegal parameter name:" + paramName);
        }

        // paramName can index past the end of the tables, so that case is reported as an illegal
        // name too.
        try {
            if (PARAM_TYPES[paramName] != super.type) {
                throw new InvalidParamException("Wrong type: " + TYPE_NAMES[super.type] + " used in connection with parameter name: " + PARAM_NAMES[paramName]);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // paramName lies outside the PARAM_TYPES or PARAM_NAMES tables
            throw new InvalidParamException("Illegal parameter name:" + paramName);
        }
    }

    /**
     * Read parameters from the binary 'contents'.
     */
    protected final void readParameters() {
        // Byte 1 is the name and byte 2 the size, both unsigned; validateParameters reads
        // paramName, so this must run first.
        paramName = (contents[1] < 0) ? 256 + contents[1] : (int) contents[1];
        size = (contents[2] < 0) ? 256 + contents[2] : (int) contents[2];
    }
}
