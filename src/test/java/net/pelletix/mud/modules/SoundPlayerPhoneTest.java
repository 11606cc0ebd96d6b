package net.pelletix.mud.modules;

import static harness.DramaServer.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;

import harness.DramaServer;
import harness.NewUser;
import harness.Phone;
import unnamed.AudioPlayer;
import unnamed.DramaManager2;
import unnamed.ExecutionContext;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The shipped drama's sound node: its SoundPlayer plays the downloaded tune, offers its commands
 * as the player's state changes, and SoundComplete's handler runs at the end or when the user ends
 * the sound. In this order, on one phone. Commands are picked from the node's command menu (the
 * Danish names from locale.res).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundPlayerPhoneTest {

	private static final String NODE = "A short tune is playing.";
	private static final String ENDED = "The tune has ended.";
	private static final String PLAY = "Afspil";
	private static final String PAUSE = "Pause";
	private static final String END = "Slut";
	private static final String RESTART = "Forfra";

	/** Where the download puts the drama's resource "tune". */
	private static final File TUNE = new File(DramaServer.ROOT, "other/speciale/sound/tune.wav");

	@BeforeClass
	public static void start() throws Exception {
		NewUser.firstStart(new String[0]);
	}

	@AfterClass
	public static void stop() {
		stubs.server.StandInServer.stop();
	}

	private static long millis(File wav) throws Exception {
		AudioFileFormat f = AudioSystem.getAudioFileFormat(wav);
		// The length in milliseconds is frames * 1000 / frame rate. For example, 24000 frames at
		// 8000 Hz give 3000 ms.
		return (long) (f.getFrameLength() * 1000L / f.getFormat().getFrameRate());
	}

	/** From the drama's menu to the sound node, which starts playing. */
	private static void enterSoundNode() {
		NewUser.choose(6);
		shown(null, NODE, 5000);
	}

	private static void back() {
		NewUser.command("Back");
		shown(null, NewUser.MENU, 5000);
	}

	private static boolean infoShown() {
		return ExecutionContext.getInstance().getCurrentScreen().getClass().getName().equals(NewUser.INFO);
	}

	/**
	 * The tests share one phone and the tune file, so the NAME_ASCENDING order matters. c deletes
	 * the tune, and d writes text in its place. The two b tests run theCommands before thePaused.
	 */
	@Test
	public void a_theSoundNodePlaysTheDownloadedTuneToItsEnd() throws Exception {
		long length = millis(TUNE);
		long started = System.currentTimeMillis();
		enterSoundNode();
		shown(NewUser.INFO, ENDED, length + 5000);
		// The ended screen must not come before the tune could have played through.
		assertTrue(System.currentTimeMillis() - started >= length);
		Phone.press(NewUser.LEFT);
		shown(null, NODE, 5000);
		Vector entries = NewUser.openMenu(END);
		assertTrue(entries.toString(), entries.contains(RESTART) && entries.contains("Back"));
		NewUser.closeMenu();
		back();
	}

	@Test
	public void b_theCommandsFollowThePlayerAndEndingTheSoundCompletesIt() throws Exception {
		// a phone with a sound line plays through MicroEmulator's player, which tells no states
		Assume.assumeFalse(AudioSystem.isLineSupported(new Line.Info(Clip.class)));
		// a longer tune where the download puts it, so the user has time to pick
		byte[] silence = new byte[8000 * 3];
		// 0x80 is the mid level of unsigned 8-bit PCM, so this is silence. 8000 * 3 bytes at 8000
		// Hz, 8 bits and mono last 3 seconds.
		java.util.Arrays.fill(silence, (byte) 0x80);
		AudioFormat format = new AudioFormat(8000, 8, 1, false, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), format, silence.length),
				AudioFileFormat.Type.WAVE, TUNE);

		enterSoundNode();
		// offered once playing
		NewUser.command(PAUSE);
		Vector entries = NewUser.openMenu(PLAY);
		assertFalse(entries.toString(), entries.contains(PAUSE));
		NewUser.closeMenu();
		// paused: the tune does not end
		Thread.sleep(millis(TUNE) + 500);
		assertFalse(infoShown());

		NewUser.command(PLAY);
		entries = NewUser.openMenu(PAUSE);
		assertFalse(entries.toString(), entries.contains(PLAY));
		NewUser.closeMenu();
		// the user ends it long before its end
		long picked = System.currentTimeMillis();
		NewUser.command(END);
		shown(NewUser.INFO, ENDED, 5000);
		// The ended screen comes sooner than the tune's length, so the End command completed it,
		// not the tune's end.
		assertTrue(System.currentTimeMillis() - picked < millis(TUNE));
		Phone.press(NewUser.LEFT);
		shown(null, NODE, 5000);
		back();
	}

	@Test
	public void b_thePausedTuneIsClosedWhenTheUserLeavesTheNode() throws Exception {
		Assume.assumeFalse(AudioSystem.isLineSupported(new Line.Info(Clip.class)));
		// the players the phone has made so far; the node's is the next
		Field field = MIDletBridge.class.getDeclaredField("players");
		field.setAccessible(true);
		final List players = (List) field.get(null);
		final int before = players.size();
		enterSoundNode();
		NewUser.command(PAUSE);
		NewUser.openMenu(PLAY);
		NewUser.closeMenu();
		back();
		assertTrue("the node's player is closed", Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return players.size() > before && ((Player) players.get(before)).getState() == Player.CLOSED;
			}
		}, 5000));
	}

	@Test
	public void c_aMissingSoundFilePlaysNothingButCanStillBeEnded() throws Exception {
		// delete returns false when there is no file, so this relies on the earlier tests having
		// written the tune.
		assertTrue(TUNE.delete());
		enterSoundNode();
		// The node is given time to fail. No ended screen may follow from a missing file alone.
		Thread.sleep(1500);
		assertFalse(infoShown());
		// never started: no play or pause
		Vector entries = NewUser.openMenu(END);
		assertFalse(entries.toString(), entries.contains(PLAY) || entries.contains(PAUSE));
		assertEquals(3, entries.size());
		NewUser.closeMenu();
		NewUser.command(END);
		shown(NewUser.INFO, ENDED, 5000);
		// The left key leaves the info screen before Back is picked.
		Phone.press(NewUser.LEFT);
		back();
	}

	@Test
	public void d_aSoundFileThatIsNoSoundIsReportedAsAnError() throws Exception {
		FileOutputStream out = new FileOutputStream(TUNE);
		out.write("not a sound".getBytes());
		out.close();
		final Vector heard = new Vector();
		// The player is built straight from the resource URL and run on this thread, so its events
		// are collected without the node. Exactly one ERROR is expected.
		AudioPlayer player = new AudioPlayer("file:///" + DramaManager2.getResourceUrl("tune"));
		player.setListener(new PlayerListener() {
			public void playerUpdate(Player p, String event, Object data) {
				heard.addElement(event);
			}
		});
		player.run();
		assertEquals("[" + PlayerListener.ERROR + "]", heard.toString());
	}
}
