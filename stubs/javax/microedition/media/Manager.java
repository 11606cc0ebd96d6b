/*
 * Stand-in for the phone's media device: it shadows MicroEmulator's Manager (it comes first on the
 * class path), whose createPlayer(String) gives null for every locator. The phone's media system
 * is not rebuilt. "capture://..." gives the stand-in camera (StubCamera) when the system property
 * stub.camera.image names a picture file (and the "capture" protocol's content type is then
 * "image/png"); without it the phone has no camera. Every other locator
 * throws MediaException, as a phone does for a locator it cannot open, so a caller falls back to a
 * stream. Streams play through MicroEmulator's own audio players, or, on a machine with no audio
 * device, through SilentAudioPlayer, which plays to no device for the sound's real length.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.audio.PCTone;

public final class Manager {

	public static final String TONE_DEVICE_LOCATOR = "device://tone";

	private static final PCTone pcTone = new PCTone();

	public static String[] getSupportedContentTypes(String protocol) {
		// a phone with a camera names the type of picture it captures
		if ("capture".equals(protocol) && System.getProperty("stub.camera.image") != null) {
			return new String[] { "image/png" };
		}
		return new String[0];
	}

	public static String[] getSupportedProtocols(String contentType) {
		return new String[0];
	}

	public static Player createPlayer(String locator) throws IOException, MediaException {
		if (locator != null && locator.startsWith("capture://")) {
			String image = System.getProperty("stub.camera.image");
			if (image == null) {
				throw new MediaException("No camera: " + locator);
			}
			return new StubCamera(image);
		}
		throw new MediaException("Cannot open " + locator);
	}

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		if (type.equals("audio/x-wav") || type.equals("audio/basic") || type.equals("audio/mpeg")) {
			if (!AudioSystem.isLineSupported(new Line.Info(Clip.class))) {
				SilentAudioPlayer silent = new SilentAudioPlayer(stream, type);
				MIDletBridge.addMediaPlayer(silent);
				return silent;
			}
			SampledAudioPlayer player = new SampledAudioPlayer();
			player.open(stream, type);
			MIDletBridge.addMediaPlayer(player);
			return player;
		}
		if (type.equals("audio/midi")) {
			MidiAudioPlayer player = new MidiAudioPlayer();
			player.open(stream, type);
			MIDletBridge.addMediaPlayer(player);
			return player;
		}
		return null;
	}

	public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
		pcTone.play(note, duration, volume);
	}
}
