package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Random;

import org.junit.Test;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.LuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * The camera scan's decode: a grey picture through HistogramBinarizer, BinaryBitmap and QrReader,
 * as ImageDecodeTask joins them. Pictures are drawn here from codes made by the library's writer.
 */
public class QrReaderTest {

	private static final String SHORT = "http://t.ex/t1";
	/** Long enough for a version with alignment patterns. */
	private static final String LONG = "http://t.example/tags?id=0123456789&name=a-much-longer-tag-value-for-a-bigger-code";

	@Test
	public void decodesSmallAndLargeCodes() throws Exception {
		// Three result points are the finder patterns; a fourth comes only with an alignment
		// pattern, which the long text needs.
		MediaPart small = decode(draw(SHORT, 200, 0));
		assertEquals(SHORT, small.getText());
		assertEquals("version 1: no alignment pattern", 3, small.getResultPoints().length);

		MediaPart large = decode(draw(LONG, 400, 0));
		assertEquals(LONG, large.getText());
		assertEquals("alignment pattern found", 4, large.getResultPoints().length);
	}

	@Test
	public void decodesRotatedCodes() throws Exception {
		// The code spans 2/3 of the picture's side, so at any angle its diagonal (about 0.94 of
		// the side) stays inside the picture.
		assertEquals(SHORT, decode(draw(SHORT, 260, 90)).getText());
		assertEquals(LONG, decode(draw(LONG, 520, 30)).getText());
		assertEquals(LONG, decode(draw(LONG, 520, 200)).getText());
	}

	@Test
	public void pictureWithoutCodeIsNotFound() throws Exception {
		int size = 200;
		byte[] blank = new byte[size * size];
		java.util.Arrays.fill(blank, (byte) 230);
		assertNotFound(new Grey(size, size, blank));

		byte[] blotches = new byte[size * size];
		Random random = new Random(7);
		for (int by = 0; by < size; by += 10) {
			for (int bx = 0; bx < size; bx += 10) {
				byte v = random.nextBoolean() ? (byte) 20 : (byte) 230;
				for (int y = by; y < by + 10; y++) {
					java.util.Arrays.fill(blotches, y * size + bx, y * size + bx + 10, v);
				}
			}
		}
		assertNotFound(new Grey(size, size, blotches));
	}

	/**
	 * Only NotFoundException passes; any other exception from decode ends the test with it.
	 */
	private static void assertNotFound(LuminanceSource picture) throws DecodeException {
		try {
			decode(picture);
			fail("decoded a picture without a code");
		} catch (NotFoundException expected) {
			// the scan offers a retry
		}
	}

	private static MediaPart decode(LuminanceSource picture) throws DecodeException {
		return new QrReader().decode(new BinaryBitmap(new HistogramBinarizer(picture)));
	}

	/**
	 * A size x size grey picture of the code (dark 40 on light 210, 4-module quiet zone), turned
	 * by the given degrees about its center.
	 */
	private static LuminanceSource draw(String text, int size, double degrees) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size * 2 / 3, size * 2 / 3);
		double angle = Math.toRadians(degrees);
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		double c = size / 2.0;
		// This is negative while the code is smaller than the picture, which centres it. For
		// example, size 200 and width 133 give -33, so picture pixel 100 samples code pixel 67.
		int offset = (code.width - size) / 2;
		byte[] pixels = new byte[size * size];
		// Each picture pixel's centre is turned back about the picture's centre to find its source
		// pixel, so the turned picture has no holes.
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// the code pixel that lands here
				double sx = cos * (x + 0.5 - c) + sin * (y + 0.5 - c) + c;
				double sy = -sin * (x + 0.5 - c) + cos * (y + 0.5 - c) + c;
				int cx = (int) Math.floor(sx) + offset;
				int cy = (int) Math.floor(sy) + offset;
				// Whatever falls outside the code is light, so the turned corners read as quiet
				// zone.
				boolean dark = cx >= 0 && cy >= 0 && cx < code.width && cy < code.height && code.get(cx, cy);
				pixels[y * size + x] = (byte) (dark ? 40 : 210);
			}
		}
		return new Grey(size, size, pixels);
	}
}
