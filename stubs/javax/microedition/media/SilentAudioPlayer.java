/*
 * Stand-in for the phone's speaker on a machine with no audio device, made by the stand-in Manager
 * in place of MicroEmulator's SampledAudioPlayer (which needs a sound line). It plays to no
 * device: it reads the sound's real length from the file and reports the player's states,
 * STARTED, STOPPED and END_OF_MEDIA at the end of that length, as a phone's player does.
 */
package javax.microedition.media;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

final class SilentAudioPlayer implements Player {

	private final String type;
	/** Length of one play in microseconds. */
	private final long duration;
	private final Vector listeners = new Vector();
	private volatile int state = UNREALIZED;
	private int loopCount = 1;
	private int loopsLeft;
	/** Media time reached when the player last stopped, in microseconds. */
	private long position;
	/** System time in milliseconds at which the media time was position, while started. */
	private long startedAt;
	private Timer timer;

	SilentAudioPlayer(InputStream stream, String type) throws IOException, MediaException {
		this.type = type;
		try {
			AudioInputStream audio = AudioSystem.getAudioInputStream(new BufferedInputStream(stream));
			AudioFormat format = audio.getFormat();
			if (audio.getFrameLength() < 0 || format.getFrameRate() <= 0) {
				throw new MediaException("Unknown audio length");
			}
			duration = (long) (audio.getFrameLength() * 1000000L / format.getFrameRate());
		} catch (UnsupportedAudioFileException e) {
			throw new MediaException("Unsupported audio: " + e.getMessage());
		}
	}

	public synchronized void realize() {
		checkOpen();
		if (state == UNREALIZED) {
			state = REALIZED;
		}
	}

	public synchronized void prefetch() {
		realize();
		if (state == REALIZED) {
			state = PREFETCHED;
		}
	}

	public void start() {
		synchronized (this) {
			prefetch();
			if (state == STARTED) {
				return;
			}
			if (position >= duration) {
				position = 0;
			}
			if (loopsLeft == 0) {
				loopsLeft = loopCount;
			}
			state = STARTED;
			startedAt = System.currentTimeMillis();
			timer = new Timer(true);
			timer.schedule(new TimerTask() {
				public void run() {
					ended();
				}
			}, (duration - position) / 1000);
		}
		fire(PlayerListener.STARTED, new Long(position));
	}

	public void stop() {
		synchronized (this) {
			checkOpen();
			if (state != STARTED) {
				return;
			}
			position = getMediaTime();
			timer.cancel();
			state = PREFETCHED;
		}
		fire(PlayerListener.STOPPED, new Long(position));
	}

	/** The end of one play: END_OF_MEDIA, then the next loop if one is left. */
	private void ended() {
		synchronized (this) {
			if (state != STARTED) {
				return;
			}
			timer.cancel();
			state = PREFETCHED;
			position = duration;
			if (loopsLeft > 0) {
				loopsLeft--;
			}
		}
		fire(PlayerListener.END_OF_MEDIA, new Long(duration));
		if (loopsLeft != 0 && state == PREFETCHED) {
			start();
		}
	}

	public void deallocate() {
		stop();
		synchronized (this) {
			if (state == PREFETCHED) {
				state = REALIZED;
			}
		}
	}

	public void close() {
		synchronized (this) {
			if (state == CLOSED) {
				return;
			}
			if (timer != null) {
				timer.cancel();
			}
			state = CLOSED;
		}
		fire(PlayerListener.CLOSED, null);
	}

	public long setMediaTime(long now) {
		boolean restart;
		synchronized (this) {
			checkOpen();
			restart = state == STARTED;
			if (restart) {
				timer.cancel();
				state = PREFETCHED;
			}
			position = Math.max(0, Math.min(now, duration));
		}
		if (restart) {
			start();
		}
		return position;
	}

	public synchronized long getMediaTime() {
		if (state != STARTED) {
			return position;
		}
		return Math.min(duration, position + (System.currentTimeMillis() - startedAt) * 1000);
	}

	public int getState() {
		return state;
	}

	public long getDuration() {
		return duration;
	}

	public String getContentType() {
		return type;
	}

	/** -1 plays for ever. */
	public synchronized void setLoopCount(int count) {
		if (count == 0) {
			throw new IllegalArgumentException("Loop count 0");
		}
		loopCount = count;
		loopsLeft = 0;
	}

	public void addPlayerListener(PlayerListener listener) {
		if (listener != null) {
			listeners.addElement(listener);
		}
	}

	public void removePlayerListener(PlayerListener listener) {
		listeners.removeElement(listener);
	}

	public Control getControl(String controlType) {
		return null;
	}

	public Control[] getControls() {
		return new Control[0];
	}

	private void checkOpen() {
		if (state == CLOSED) {
			throw new IllegalStateException("Player closed");
		}
	}

	private void fire(String event, Object data) {
		for (int i = 0; i < listeners.size(); i++) {
			((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
		}
	}
}
