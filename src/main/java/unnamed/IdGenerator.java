package unnamed;

import java.util.Random;

/**
 * Makes ids for things that must be told apart across phones, such as the profile id sent with
 * web service posts.
 */
public final class IdGenerator {

	private static final Random random = new Random();

	private IdGenerator() {
	}

	/**
	 * Returns a new id: the time in milliseconds and a random number, both in hexadecimal,
	 * joined by "-".
	 */
	public static String generate() {
		// The random part is masked to non-negative, so the id holds exactly one "-".
		return Long.toString(System.currentTimeMillis(), 16) + "-"
				+ Integer.toString(random.nextInt() & 0x7fffffff, 16);
	}
}
