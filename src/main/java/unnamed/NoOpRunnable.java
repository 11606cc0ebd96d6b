/*
 * Runnable whose run method returns at once without doing anything.
 */
package unnamed;

final class NoOpRunnable implements Runnable {

	public final void run() {
	}

}
