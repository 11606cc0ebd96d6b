/*
 * Wraps a media Player for one locator. On its first call, run creates, realizes, prefetches and
 * starts the player; later calls only resume it, and startThread runs run on a new thread.
 * Creation first tries the locator directly, then falls back to a stream from StreamOpener with
 * the stored MIME type. Errors from creation or start, END_OF_MEDIA from the player and
 * stopPlayback all go through playerUpdate, which closes everything on end of media and then
 * forwards the event to the listener set by setListener. close releases the player and stream and
 * clears player, so a later run builds a fresh player.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class AudioPlayer implements Runnable, PlayerListener {
	Player player = null;
	private String locator;
	private String mimeType;
	private InputStream stream;
	private PlayerListener listener = null;
	private int pendingState = 0;
	private Thread thread = null;

	public AudioPlayer(final String mediaLocator) {
		locator = mediaLocator;
		// The MIME type is fixed here and is used only by the stream fallback in run.
		mimeType = "audio/mpeg";
	}

	public final void setListener(final PlayerListener playerListener) {
		listener = playerListener;
	}

	public final void run() {
		try {

			if (player == null) {

				try {

					try {
						player = Manager.createPlayer(locator);
					} catch (Exception ex) {
						// The stream is opened only when none is held, so one left open by an
						// earlier fallback is reused.
						if (stream == null) {
							stream = StreamOpener.open(locator);
						}
						player = Manager.createPlayer(stream, mimeType);

					}

					player.realize();
					player.prefetch();

					// The listener is added after prefetch, so this object sees events from start
					// onward, including END_OF_MEDIA, which closes the player.
					player.addPlayerListener(this);

					try {
						player.start();
					} catch (MediaException e) {
						e.printStackTrace();
						// The player exists here, but in the creation handlers below player may
						// still be null when createPlayer itself failed.
						playerUpdate(player, PlayerListener.ERROR, "Player could not be started: \n" + e.toString());
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
					playerUpdate(player, PlayerListener.ERROR, "An error has occured during creation of the Player: "
							+ "\n" + e.toString());
					return;
				} catch (MediaException e) {
					e.printStackTrace();
					playerUpdate(player, PlayerListener.ERROR, "An error has occured during creation of the Player: "
							+ "\n" + e.toString());
					return;
				}
			} else {
				play();
			}

		} catch (RuntimeException e) {
			e.printStackTrace();
			// The exception is rethrown after printing, so the thread still ends with it.
			throw e;
		}
	}

	public final void startThread() {
		thread = new Thread(this);
		thread.start();
	}

	public final void close() {
		try {
			if (player != null) {
				player.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Clearing the stream makes a later run open a new one.
			stream = null;
		}
	
		player = null;
		System.gc();
		Thread.yield();
	}

	public final void stop() {
		// Only a started player is stopped; play below does the opposite check and only starts a
		// player that is not started.
		if ((player == null) || (player.getState() != Player.STARTED)) {
			return;
		}

		try {
			player.stop();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	public final void play() {
		if ((player == null) || (player.getState() == Player.STARTED)) {
			return;
		}

		try {

			player.start();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	public final void restart() {
		if (player == null) {
			return;
		}

		try {
			player.stop();
			// Rewinds to the beginning; the media time is in microseconds, so 0 is the start.
			player.setMediaTime(0);
			player.start();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	public final void stopPlayback() {
		String msg = "Media playback was ended by the user";
		// A user stop reuses the end-of-media path, so the player is closed and the listener is
		// told the media ended.
		playerUpdate(player, PlayerListener.END_OF_MEDIA, msg);
	}

	// Interface methods
	public final void playerUpdate(final Player p, final String event, final Object eventData) {
		// Closing happens before forwarding, so when the listener runs, player is already null,
		// though it still receives the original Player in p.
		if (event.equals(PlayerListener.END_OF_MEDIA)) {
			close();
		}

		if (listener != null) {
			listener.playerUpdate(p, event, eventData);
		}
	}

	public final boolean isPlaying() {
		if ((player == null) || (player.getState() != Player.STARTED)) {
			return false;
		}
		return true;
	}


	/**
	 * Closes the player on its own thread, whether it is playing, paused or stopped.
	 */
	public final void closeAsync() {
		if (player == null) {
			return;
		}

		Thread t = new Thread(new PlayTask(this));
		t.start();
	}
}
