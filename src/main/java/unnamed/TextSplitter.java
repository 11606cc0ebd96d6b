package unnamed;

/**
 * This abstract class provides static methods for splitting strings, passing
 * ';' as the character argument of the underlying methods.
 */
abstract class TextSplitter extends Base {
    /**
     * Splits the given string and returns the tokens in an array. The
     * removeWhiteSpace flag is not passed on; true is always used.
     */
    static String[] splitLine(String value, String delimiters,
            boolean removeWhiteSpace) {
        // Both methods call the four-argument overloads from Base, always passing ';' as the
        // character argument.
        return (splitLine(value, delimiters, ';', true));
    }

    /**
     * Splits the given string, passing on the removeEscape flag.
     */
    static String splitEscaped(String value, String delimiters,
            boolean removeEscape) {
        return (splitEscaped(value, delimiters, ';', removeEscape));
    }
}
