package unnamed;

/**
 * Closes a sound player off the caller's thread, so the node that ends it does not wait for the
 * player to stop.
 */
final class PlayTask implements Runnable {

	private final AudioPlayer audioPlayer;

	PlayTask(AudioPlayer audioPlayer) {
		this.audioPlayer = audioPlayer;
	}

	public final void run() {
		// Exceptions from close are not caught here.
		audioPlayer.close();
	}
}
