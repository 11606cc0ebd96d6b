package unnamed;

/**
 * Boolean parsing, which CLDC's Boolean lacks.
 */
public final class Booleans {

	private Booleans() {
	}

	/**
	 * Returns TRUE for "true" in any case, surrounding spaces ignored; FALSE for anything else,
	 * null included.
	 */
	public static Boolean parseBoolean(String s) {
		// " TRUE " gives TRUE; "yes" and "1" give FALSE. The shared Boolean constants are
		// returned.
		return (s != null && "true".equals(s.trim().toLowerCase())) ? Boolean.TRUE : Boolean.FALSE;
	}
}
