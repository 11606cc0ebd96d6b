package unnamed;

public final class PasswordAttribute
    extends BytesAttribute {

    public PasswordAttribute(
        byte[] aValue) {
        type = 11;
        // Size equals the input length, unlike the fixed-size attributes.
        size = aValue.length;

        data = new byte[aValue.length];
        System.arraycopy(aValue, 0, data, 0, aValue.length);

        parseValue();
        validate();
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
        if (cachedText == null) {
            cachedText =
                Attribute.parameterNames[nameId] +
                " (type = " + Attribute.typeNames[type] +
                ", size = " + size + ", contents = " + maskedValue() + ")";
        }

        return cachedText;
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
        if (getStringValue().equals(((PasswordAttribute) arg0)
                .getStringValue())) {
            return true;
        }
        return false;
    }
}
