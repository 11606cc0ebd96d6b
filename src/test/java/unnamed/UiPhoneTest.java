/*
 * These tests run on the emulated phone, started once with the splash midlet, and all of them
 * share the ExecutionContext singleton and its current screen. UI work is handed to the UI thread
 * through execute or post, and Phone.waitFor polls a condition until it holds or the time runs
 * out. The drawing tests paint onto white Icon canvases 100 pixels wide, and inkColumns finds
 * where the dark pixels fall. animation() writes an animation's bytes for AnimatedTileImage.read
 * to parse.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import harness.Phone;
import net.pelletix.app.SplashPanel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The UI on the emulated phone: the splash, soft keys and fire reaching commands and buttons,
 * and how the renderer places and breaks text.
 */
public class UiPhoneTest {

	@BeforeClass
	public static void start() {
		Phone.start(SplashTestMidlet.class.getName());
	}

	private static int pixel(int x, int y) {
		// The frame buffer is read in rows of screen width: on a 240-wide screen, (10, 2) is index
		// 2 * 240 + 10 = 490.
		return Phone.pixels()[y * ExecutionContext.getInstance().getScreenWidth() + x];
	}

	@Test
	public void splashShowsTheLogoCentredOnWhite() throws Exception {
		final ExecutionContext display = ExecutionContext.getInstance();
		assertTrue(Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				// The splash counts as shown only when the emulator's displayable is a
				// GameCanvasScreen and the current screen is the splash.
				return Phone.current() instanceof GameCanvasScreen && display.getCurrentScreen() instanceof SplashPanel;
			}
		}, 5000));
		final int w = display.getScreenWidth();
		final int h = display.getScreenHeight();
		// The placeholder logo is 120 x 80, grey, smaller than the screen: not scaled, centred.
		assertTrue(Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				try {
					// On a 240-wide screen the 120-wide logo starts at (240 - 120) / 2 = 60, so x
					// 61 lies inside it and x 58 lies outside; 2 pixels above its top edge is also
					// outside. Any exception counts as not drawn yet, so the polling goes on.
					return pixel(w / 2, h / 2) == 0xDDDDDD && pixel((w - 120) / 2 + 1, h / 2) == 0xDDDDDD
							&& pixel((w - 120) / 2 - 2, h / 2) == 0xFFFFFF && pixel(w / 2, (h - 80) / 2 - 2) == 0xFFFFFF
							&& pixel(1, 1) == 0xFFFFFF;
				} catch (Exception e) {
					return false;
				}
			}
		}, 5000));
	}

	@Test
	public void splashScalesALargeImageToFitKeepingItsShape() {
		ExecutionContext display = ExecutionContext.getInstance();
		int w = display.getScreenWidth();
		// The image is twice as wide as the screen and as high as the screen is wide. To fit the
		// width it is halved, keeping the 2:1 shape: with w = 240, 480 x 240 becomes 240 x 120.
		SplashPanel splash = new SplashPanel(Icon.create(w * 2, w, 0x0000FF));
		// The content widget is the splash's child at index 1, and its first child carries the
		// icon.
		Widget content = (Widget) splash.getChild(1);
		Icon shown = ((BoxElement) content.getChild(0)).getIcon();
		assertEquals(w, shown.getWidth());
		assertEquals(w / 2, shown.getHeight());
	}

	@Test
	public void softKeysAndFireReachCommandsAndButtons() throws Exception {
		final Vector heard = new Vector();
		final TextElement listener = new TextElement() {
			public void actionPerformed(ElementList event) {
				heard.addElement(event.getSource());
			}
		};
		final NamedValue ok = new NamedValue("OK");
		final NamedValue back = new NamedValue("Back");
		final ItemElement button = new ItemElement("Press");
		button.addListener(listener);
		final Screen screen = new Screen("Keys");
		Screen splash = ExecutionContext.getInstance().getCurrentScreen();
		ExecutionContext.getInstance().execute(new Runnable() {
			public void run() {
				screen.add(button);
				screen.addCommand(ok);
				screen.addCommand(back);
				screen.addActionListener(listener);
				screen.show();
			}
		});
		// By the assertions below, key -7 reaches Back first, -6 reaches OK, and -5 fires the
		// focused button.
		Phone.press(-7);
		Phone.press(-6);
		Phone.press(-5);
		assertTrue(Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return heard.size() == 3;
			}
		}, 5000));
		assertSame(back, heard.elementAt(0));
		assertSame(ok, heard.elementAt(1));
		assertSame(button, heard.elementAt(2));
		// The splash is made current again, since the other tests expect it as the phone's screen.
		splash.show();
	}

	@Test
	public void commandsPickedOnOtherThreadsReachTheListenersEachInTurn() throws Exception {
		final Vector heard = new Vector();
		Screen screen = new Screen("Threads");
		screen.addActionListener(new TextElement() {
			public void actionPerformed(ElementList event) {
				heard.addElement(event.getSource());
			}
		});
		NamedValue ok = new NamedValue("OK");
		NamedValue back = new NamedValue("Back");
		// Both picks come while the UI thread is busy, so both wait for it.
		final boolean[] busy = { true };
		// This runnable holds the UI thread in a wait until busy is cleared, so both notifyChange
		// calls are made while the thread is occupied, and the test checks that they are delivered
		// in the order they were made. An interrupt ends the wait so the thread is freed.
		ExecutionContext.getInstance().post(new Runnable() {
			public void run() {
				synchronized (busy) {
					while (busy[0]) {
						try {
							busy.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}
		});
		screen.notifyChange(ok);
		screen.notifyChange(back);
		// The flag is cleared and notifyAll called under the same lock the runnable waits on.
		// Without this the UI thread stays blocked, and the wait for two events times out.
		synchronized (busy) {
			busy[0] = false;
			busy.notifyAll();
		}
		assertTrue(Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return heard.size() == 2;
			}
		}, 5000));
		assertSame(ok, heard.elementAt(0));
		assertSame(back, heard.elementAt(1));
	}

	@Test
	public void rgbPixelsAreScaledAndDrawnFromTheirOwnData() {
		// The pixels are stored row by row: red and green on the top row, blue and yellow on the
		// bottom.
		RgbImage image = new RgbImage(new int[] { 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00 }, 2, 2);
		// Doubling turns each pixel into a 2 x 2 block of a 4 x 4 image: index 0 is red, index 3
		// (row 0, column 3) is green and index 15 is yellow.
		int[] doubled = image.scaled(4, 4).getPixels();
		assertEquals(0xFF0000, doubled[0]);
		assertEquals(0x00FF00, doubled[3]);
		assertEquals(0xFFFF00, doubled[15]);
		// Resizing to 1 x 2 keeps the left column, so index 1, which is row 1, holds blue.
		image.resize(1, 2);
		assertEquals(0x0000FF, image.getPixels()[1]);

		Icon canvas = Icon.create(2, 1, 0xFFFFFF);
		// The two leading zeros lie before offset 2, so only the opaque red and green entries are
		// drawn.
		canvas.getGraphics().drawRgb(new int[] { 0, 0, 0xFFFF0000, 0xFF00FF00 }, 2, 0, 0, 2, 1, false);
		int[] drawn = canvas.getPixels();
		// The top byte may carry alpha, so only the colour bits are compared.
		assertEquals(0xFF0000, drawn[0] & 0xFFFFFF);
		assertEquals(0x00FF00, drawn[1] & 0xFFFFFF);
	}

	/** An animation 2 x 6 of the frames: each later frame k changes row 2k, from 0 ms and 10 s. */
	private static AnimatedTileImage animation(int frames) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(1);
		out.writeInt(0xFFFFFFFF);
		out.writeShort(2);
		out.writeShort(6);
		out.writeByte(frames);
		out.writeInt(100000);
		out.writeBoolean(true);
		// Twelve zero bytes, one for each of the 2 x 6 pixels of the first frame.
		out.write(new byte[12]);
		for (int k = 1; k < frames; k++) {
			// The first later frame is timed at 0 ms and each one after it at 10000 ms, the 10 s
			// of the method's comment.
			out.writeInt(k == 1 ? 0 : 10000);
			out.writeBoolean(false);
			out.writeBoolean(false);
			// Frame k names row 2k and then gives the 2 bytes of that row: with 3 frames, rows 2
			// and 4.
			out.writeShort(2 * k);
			out.write(new byte[2]);
			out.writeShort(-1);
		}
		return AnimatedTileImage.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
	}

	@Test
	public void animationsStepThroughTheirFrames() throws Exception {
		AnimatedTileImage still = animation(1);
		// With a single frame, animate never reports a change.
		assertFalse(still.animate());
		assertFalse(still.animate());

		AnimatedTileImage moving = animation(3);
		// The test expects the first call to report no change and the second to switch to the next
		// frame.
		assertFalse(moving.animate());
		assertTrue(moving.animate());
		// The first later frame is on; it changes row 2 alone.
		assertEquals(1, moving.getCurrentFrame().getExtent().getHeight());
	}

	/** The leftmost and rightmost column of dark pixels on a 100 x 20 canvas the caption or its caret is drawn on. */
	private static int[] captionInk(LabelElement caption, boolean caret) {
		// The canvas is 100 wide because inkColumns divides by a fixed 100.
		Icon canvas = Icon.create(100, 20, 0xFFFFFF);
		if (caret) {
			UIManager.getInstance().getRenderer().drawCaret(canvas.getGraphics(), caption);
		} else {
			UIManager.getInstance().getRenderer().drawCaption(canvas.getGraphics(), caption);
		}
		return inkColumns(canvas);
	}

	@Test
	public void captionCaretStandsJustAfterItsText() {
		// Right-aligned, and left-aligned with unequal padding and text too long to fit.
		LabelElement right = new LabelElement("ABC");
		right.setAlignment(3);
		right.getStyle().setPadding(0, 0, 5, 5);
		LabelElement left = new LabelElement("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		left.getStyle().setPadding(0, 0, 5, 15);
		LabelElement[] captions = { right, left };
		for (int i = 0; i < captions.length; i++) {
			captions[i].setWidth(100);
			captions[i].setHeight(20);
			// The caret's first dark column must fall 1 to 3 pixels after the text's last one: if
			// the text ends at column 60, the caret starts in 61 to 63. This must also hold for
			// the long caption, which is cut at the width.
			int textEnd = captionInk(captions[i], false)[1];
			int caret = captionInk(captions[i], true)[0];
			assertTrue("caret " + caret + ", text to " + textEnd, caret > textEnd && caret <= textEnd + 3);
		}
	}

	/** The leftmost and rightmost column of dark pixels on a canvas 100 pixels wide. */
	private static int[] inkColumns(Icon canvas) {
		int[] pixels = canvas.getPixels();
		int left = 100;
		int right = -1;
		for (int i = 0; i < pixels.length; i++) {
			// The low byte is blue, and on the white background a value below 0x80 counts as ink;
			// i % 100 gives the column. If nothing is dark, the result is {100, -1}.
			if ((pixels[i] & 0xFF) < 0x80) {
				left = Math.min(left, i % 100);
				right = Math.max(right, i % 100);
			}
		}
		return new int[] { left, right };
	}

	/** The x of the leftmost and rightmost dark pixel of a 100 x 20 label drawn with the alignment. */
	private static int[] inkOf(BoxElement label, int alignment) {
		Icon canvas = Icon.create(100, 20, 0xFFFFFF);
		label.setAlignment(alignment);
		label.getStyle().setPadding(0, 0, 5, 5);
		label.setWidth(100);
		label.setHeight(20);
		label.paint(canvas.getGraphics(), true);
		return inkColumns(canvas);
	}

	@Test
	public void labelTextIsAlignedWithinThePadding() {
		BoxElement label = new BoxElement("ABC");
		int textWidth = label.getStyle().getFont().getStringWidth("ABC");
		int[] left = inkOf(label, 1);
		int[] right = inkOf(label, 3);
		int[] centre = inkOf(label, 4);
		// The padding is 5 pixels per side, so left-aligned ink (alignment 1) starts at column 5
		// or 6, and right-aligned ink (alignment 3) ends between 92 and 94.
		assertTrue(left[0] >= 5 && left[0] <= 6);
		assertTrue(right[1] <= 94 && right[1] >= 94 - 2);
		// The right-aligned text is not clipped: with a text width of 18, its first ink column is
		// at least 95 - 18 - 1 = 76.
		assertTrue(right[0] >= 95 - textWidth - 1);
		int middle = (centre[0] + centre[1]) / 2;
		// For alignment 4 the midpoint of the ink must lie within 2 pixels of the centre, column
		// 50.
		assertTrue("centre " + middle, Math.abs(middle - 50) <= 2);
	}

	@Test
	public void labelTextBreaksAtSpacesLineBreaksAndLongWords() {
		LabelElement area = new LabelElement("aaa bbb ccc\ndd", 1, 0);
		Font font = area.getStyle().getFont();
		area.getStyle().setPadding(0, 0, 0, 0);
		// The width fits "aaa bbb" exactly with no padding, so the next space forces "ccc" onto a
		// new line, and the "\n" starts "dd".
		area.setWidth(font.getStringWidth("aaa bbb"));
		assertEquals(3, area.getRowCount());
		assertEquals("aaa bbb", area.getLine(0));
		assertEquals("ccc", area.getLine(1));
		assertEquals("dd", area.getLine(2));
		// Grows to its lines, or keeps its rows when it must not.
		assertEquals(3, area.getWrapCount());
		// With wrapping off, the wrap count falls to a single row even though the text still has
		// three lines.
		area.setWrapText(false);
		assertEquals(1, area.getWrapCount());
		area.setText("abcdefgh");
		// A word with no space that is longer than the width is cut at the width: "abcdefgh"
		// becomes "abcd" and "efgh".
		area.setWidth(font.getStringWidth("abcd"));
		assertEquals("abcd", area.getLine(0));
		assertEquals("efgh", area.getLine(1));
	}
}
