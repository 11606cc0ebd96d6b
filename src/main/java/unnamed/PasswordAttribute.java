package unnamed;

public final class PasswordAttribute
    extends VariableLengthParameter {

    public PasswordAttribute(
        byte[] aValue) {
        type = 11;
        // Size equals the input length, unlike the fixed-size attributes.
        length = aValue.length;

        contents = new byte[aValue.length];
        System.arraycopy(aValue, 0, contents, 0, aValue.length);

        decode();
        validateBasicType();
    }

    /**
     * One asterisk per value byte, so toString shows the length but never the content.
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

    /**
     * Compares the real values, because toString is masked and would make any two equal-length
     * passwords match.
     */
    public final boolean equals(Object arg0) {
        if (arg0 == null) {
            return false;
        }
        if (!(arg0 instanceof PasswordAttribute)) {
            return false;
        }
        if (getText().equals(((PasswordAttribute) arg0)
                .getText())) {
            return true;
        }
        return false;
    }
}
