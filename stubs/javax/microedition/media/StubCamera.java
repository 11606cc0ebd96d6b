/*
 * Stand-in for the phone's camera, made by the stand-in Manager for "capture://..." locators when
 * the system property stub.camera.image is set. The camera is not rebuilt: it is a Player and its
 * own VideoControl; the viewfinder shows nothing, and a snapshot is the bytes of the picture file
 * that the property names.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.control.VideoControl;

final class StubCamera implements Player, VideoControl {

	private final String imageFile;
	private int state = UNREALIZED;
	private final Vector listeners = new Vector();

	StubCamera(String imageFile) {
		this.imageFile = imageFile;
	}

	/** The picture file's bytes, read at each snapshot. */
	public byte[] getSnapshot(String imageType) throws MediaException {
		if (state == CLOSED) {
			throw new IllegalStateException("Camera closed");
		}
		try {
			InputStream in = new FileInputStream(imageFile);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new MediaException("Snapshot failed: " + e.getMessage());
		}
	}

	public Object initDisplayMode(int mode, Object arg) {
		return null;
	}

	public void setDisplayLocation(int x, int y) {
	}

	public void setDisplaySize(int width, int height) {
	}

	public void setVisible(boolean visible) {
	}

	public Control getControl(String type) {
		return "VideoControl".equals(type) || VideoControl.class.getName().equals(type) ? this : null;
	}

	public Control[] getControls() {
		return new Control[] { this };
	}

	public void realize() {
		checkOpen();
		if (state == UNREALIZED) {
			state = REALIZED;
		}
	}

	public void prefetch() {
		realize();
		if (state == REALIZED) {
			state = PREFETCHED;
		}
	}

	public void start() {
		prefetch();
		if (state != STARTED) {
			state = STARTED;
			fire(PlayerListener.STARTED, new Long(0));
		}
	}

	public void stop() {
		checkOpen();
		if (state == STARTED) {
			state = PREFETCHED;
			fire(PlayerListener.STOPPED, new Long(0));
		}
	}

	public void deallocate() {
		checkOpen();
		if (state == PREFETCHED) {
			state = REALIZED;
		}
	}

	public void close() {
		if (state != CLOSED) {
			state = CLOSED;
			fire(PlayerListener.CLOSED, null);
		}
	}

	public int getState() {
		return state;
	}

	public long setMediaTime(long now) {
		return 0;
	}

	public long getMediaTime() {
		return TIME_UNKNOWN;
	}

	public long getDuration() {
		return TIME_UNKNOWN;
	}

	public String getContentType() {
		return "image/png";
	}

	public void setLoopCount(int count) {
	}

	public void addPlayerListener(PlayerListener listener) {
		if (listener != null) {
			listeners.addElement(listener);
		}
	}

	public void removePlayerListener(PlayerListener listener) {
		listeners.removeElement(listener);
	}

	private void checkOpen() {
		if (state == CLOSED) {
			throw new IllegalStateException("Camera closed");
		}
	}

	private void fire(String event, Object data) {
		for (int i = 0; i < listeners.size(); i++) {
			((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
		}
	}
}
