package unnamed;

import java.util.Vector;

/*
 * This is a very basic path tokenizer.
 * <p>
 * A path can use the following separators: . [ ], but not all of these are
 * required.
 */
final class PathTokenizer {

	/**
	 * The path to tokenize.
	 */
	private final String path;

	/**
	 * The paths length.
	 */
	private final int length;

	/**
	 * The current position in the 'path'.
	 */
	private int position;

    /**
     * Creates a new PathTokenizer instance using the specified path.
     * It looks like [0].Something.[1].@#$%.[0].@asdf
     * @param path The path to tokenize.
     */
    PathTokenizer(String path) {
        super();
        if (path == null) {
        	throw new IllegalArgumentException("path cannot be null");
        }
        this.path = path;
        this.length = this.path.length();
        position = 0;
    }
    
    /**
     * Resets position, so it can be called repeatedly. Separators come back as their own tokens,
     * e.g. "[0].a" gives "[", "0", "]", ".", "a". An empty token occurs only at the end of the
     * path, so no token is lost.
     */
    final Vector tokenize() {
    	Vector tokens = new Vector();
    	String token;
    	
        position = 0;
        token = nextToken();
        while (!"".equals(token)) {
            tokens.addElement(token);
            token = nextToken();
        }
        return tokens;
    }

    /**
     * Gets the next token from the path. If there are no more tokens an empty
     * string is returned.
     * @return The next token, otherwise an empty string.
     */
    private String nextToken() {
        StringBuffer currentToken = new StringBuffer();
        char currentChar;

        if (position < length) {
            currentChar = path.charAt(position);
            if (PathTokenizer.isSeparator(currentChar)) {
                // A separator is returned as a single-char token
                position++;
                currentToken.append(currentChar);
                return currentToken.toString();
            }
            
            for (int i = position; i < length; i++) {
                currentChar = path.charAt(i);
                if (PathTokenizer.isSeparator(currentChar)) {
                    // Position stays on the separator so the next call returns it as a token.
                    position = i;
                    return currentToken.toString();
                }
                currentToken.append(currentChar);
            }
            position = length;
        }
        return currentToken.toString();
    }

    /**
     * Indicates whether the given char is a separator.
     * @return <code>true</code> if the given char is a seperator, otherwise
     *        <code>false</code>.
     */
    static boolean isSeparator(char value) {
        switch (value) {
            case '.':
            case '[':
            case ']':
                return true;
            default:
                return false;
        }
    }
}
