package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.EAN13Writer;

/**
 * The other readers of the multi-format family, each from a grey picture through HistogramBinarizer
 * and BinaryBitmap: the 1D readers through MultiFormatOneDReader, a Data Matrix through MatrixDecoder
 * (QrDetector, Decoder). 1D codes are drawn from the library's writers; the library has no Data Matrix
 * writer, so the symbol is built here by the Data Matrix (ECC 200) standard.
 */
public class BarcodeFamilyTest {

	@Test
	public void decodesUpcAndEanFromTheMiddleRows() throws Exception {
		MediaPart ean = decode1d(new EAN13Writer().encode("5901234123457"));
		assertEquals("5901234123457", ean.getText());
		assertEquals(BarcodeFormat.EAN_13, ean.getBarcodeFormat());

		// UPC-A is tried first and takes only the EAN-13 codes that begin with 0, without the 0
		MediaPart upc = decode1d(new EAN13Writer().encode("0036000291452"));
		assertEquals("036000291452", upc.getText());
		assertEquals(BarcodeFormat.UPC_A, upc.getBarcodeFormat());

		// a wrong check digit: bars of the last digit 7 redrawn as 8 (same parity set)
		byte[] wrong = new EAN13Writer().encode("5901234123457");
		// 85 is the start of the last digit: a 3-module start guard, 6 x 7 left modules, a
		// 5-module middle guard, then 5 x 7 right modules, which is 3 + 42 + 5 + 35 = 85.
		int[] eight = { 1, 0, 0, 1, 0, 0, 0 };
		for (int i = 0; i < 7; i++) {
			wrong[85 + i] = (byte) eight[i];
		}
		try {
			decode1d(wrong);
			fail("decoded a code with a wrong check digit");
		} catch (NotFoundException expected) {
			// every reader gave up
		}
	}

	@Test
	public void decodesMirroredCode39ThroughTheReversedRow() throws Exception {
		// the library's 1.7 writer draws the mirror image of the code
		MediaPart code = decode1d(new Code39Writer().encode("TAG-42"));
		assertEquals("TAG-42", code.getText());
		assertEquals(BarcodeFormat.CODE_39, code.getBarcodeFormat());
		// result points flipped back to the picture: the start '*' is at the right
		int width = 3 * (103 + 20);
		// The expected x is pixel 48, that is 3 * (10 + 6), mirrored: 368 - 48 = 320, within 3
		// pixels.
		assertEquals(width - 1 - 3 * (10 + 6), code.getResultPoints()[0].getX(), 3f);
	}

	@Test
	public void decodesDataMatrixFromAPicture() throws Exception {
		// ASCII codewords: 'D'+1, 'M'+1, and the digit pair 42 as 130+42
		boolean[][] symbol = dataMatrix10x10(new int[] { 'D' + 1, 'M' + 1, 130 + 42 });
		int module = 8;
		int quiet = 3;
		// 10 modules plus 3 quiet modules each side, 8 pixels each: 128 pixels square.
		int size = (10 + 2 * quiet) * module;
		byte[] pixels = new byte[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				int mx = x / module - quiet;
				int my = y / module - quiet;
				boolean dark = mx >= 0 && my >= 0 && mx < 10 && my < 10 && symbol[my][mx];
				// Grey levels 30 and 220 lie far apart, so the histogram splits them cleanly.
				pixels[y * size + x] = (byte) (dark ? 30 : 220);
			}
		}
		MediaPart found = new MatrixDecoder().decode(new BinaryBitmap(new HistogramBinarizer(new Grey(size, size, pixels))));
		assertEquals("DM42", found.getText());
		assertEquals(BarcodeFormat.DATA_MATRIX, found.getBarcodeFormat());
		assertEquals("the detector's four corners", 4, found.getResultPoints().length);
	}

	/** The row of modules (1 = bar) drawn 3 pixels a module with a 10-module quiet zone, 40 rows high. */
	private static MediaPart decode1d(byte[] modules) throws DecodeException {
		// For example, EAN-13's 95 modules give 3 * (95 + 20) = 345 pixels.
		int width = 3 * (modules.length + 20);
		int height = 40;
		byte[] pixels = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// m is the module index. Values -10..-1 are the left quiet zone, and values from
				// modules.length on are the right one.
				int m = x / 3 - 10;
				boolean bar = m >= 0 && m < modules.length && modules[m] != 0;
				pixels[y * width + x] = (byte) (bar ? 30 : 220);
			}
		}
		return new MultiFormatOneDReader(null).decode(new BinaryBitmap(new HistogramBinarizer(new Grey(width, height, pixels))));
	}

	/**
	 * A 10x10 ECC 200 symbol (8x8 data region; 3 data and 5 error correction codewords) per ISO/IEC
	 * 16022: the L finder left and bottom, the clock track top and right, the codewords placed by the
	 * standard's placement ("utah" shapes along diagonals, with its corner case for this size).
	 */
	private static boolean[][] dataMatrix10x10(int[] data) {
		// The 8 codewords are the 3 data codewords followed by the 5 error correction codewords.
		int[] words = new int[8];
		System.arraycopy(data, 0, words, 0, 3);
		System.arraycopy(reedSolomon(data, 5), 0, words, 3, 5);
		int n = 8;
		int[][] place = new int[n][n]; // codeword index * 8 + bit + 1 (bit 0 = most significant)
		// Placement starts at row 4, column 0. w counts the codewords placed so far.
		int row = 4, col = 0, w = 0;
		do {
			if (row == n + 4 && col == 2) { // corner shape for a region of a multiple of 8
				int[] corner = { n - 1, 0, n - 1, n - 1, 0, n - 3, 0, n - 2, 0, n - 1, 1, n - 3, 1, n - 2, 1, n - 1 };
				for (int b = 0; b < 8; b++) {
					put(place, corner[2 * b], corner[2 * b + 1], w, b);
				}
				w++;
			}
			do {
				// Only free positions inside the region take a shape. A position already filled by
				// wrapping is skipped.
				if (row < n && col >= 0 && place[row][col] == 0) {
					utah(place, row, col, w++);
				}
				row -= 2;
				col += 2;
			} while (row >= 0 && col < n);
			row += 1;
			col += 3;
			do {
				if (row >= 0 && col < n && place[row][col] == 0) {
					utah(place, row, col, w++);
				}
				row += 2;
				col -= 2;
			} while (row < n && col >= 0);
			row += 3;
			col += 1;
		} while (row < n || col < n);
		boolean[][] symbol = new boolean[10][10];
		for (int i = 0; i < 10; i++) {
			// The four lines agree at the corners, so their order does not matter. The top-left
			// and both bottom corners are dark, and the top-right corner is light.
			symbol[i][0] = true; // left of the L
			symbol[9][i] = true; // bottom of the L
			symbol[0][i] = i % 2 == 0; // top clock track
			symbol[i][9] = i % 2 == 1; // right clock track
		}
		for (int r = 0; r < n; r++) {
			for (int c = 0; c < n; c++) {
				// 0 marks a position with no codeword bit, which stays light. p / 8 picks the
				// codeword, and p % 8 the bit from the most significant.
				int p = place[r][c] - 1;
				// The region is offset by 1 for the finder and clock border.
				symbol[r + 1][c + 1] = p >= 0 && (words[p / 8] & (0x80 >> (p % 8))) != 0;
			}
		}
		return symbol;
	}

	private static void utah(int[][] place, int row, int col, int w) {
		// These are the row and column offsets of bits 0..7 from (row, col): bit 0 at (-2, -2) and
		// bit 7 at (0, 0).
		int[] shape = { -2, -2, -2, -1, -1, -2, -1, -1, -1, 0, 0, -2, 0, -1, 0, 0 };
		for (int b = 0; b < 8; b++) {
			put(place, row + shape[2 * b], col + shape[2 * b + 1], w, b);
		}
	}

	/** A module that falls off the region wraps round, as the standard's placement says. */
	private static void put(int[][] place, int row, int col, int w, int bit) {
		int n = place.length;
		// The shift is 4 - ((n + 4) % 8). For n = 8 it is 4 - 4 = 0, so only the row or column
		// wraps.
		if (row < 0) {
			row += n;
			col += 4 - ((n + 4) % 8);
		}
		if (col < 0) {
			col += n;
			row += 4 - ((n + 4) % 8);
		}
		// The +1 keeps 0 free to mean an unused position.
		place[row][col] = w * 8 + bit + 1;
	}

	/** Error correction codewords over GF(256) (x^8+x^5+x^3+x^2+1), generator roots a^1..a^count. */
	private static int[] reedSolomon(int[] data, int count) {
		int[] exp = new int[255];
		int[] log = new int[256];
		for (int i = 0, v = 1; i < 255; i++) {
			exp[i] = v;
			log[v] = i;
			v <<= 1;
			// XOR with 0x12D (x^8+x^5+x^3+x^2+1) clears bit 8 and reduces modulo the field
			// polynomial.
			if (v >= 256) {
				v ^= 0x12D;
			}
		}
		// The generator is the product of (x + a^i) for i = 1..count, with the leading coefficient
		// gen[0] = 1.
		int[] gen = { 1 };
		for (int i = 1; i <= count; i++) {
			int[] next = new int[gen.length + 1];
			for (int j = 0; j < next.length; j++) {
				int a = j < gen.length ? gen[j] : 0;
				int b = j > 0 && gen[j - 1] != 0 ? exp[(log[gen[j - 1]] + i) % 255] : 0;
				next[j] = a ^ b;
			}
			gen = next;
		}
		int[] ecc = new int[count];
		// This is long division by the generator. ecc holds the running remainder, and f is the
		// feedback term.
		for (int d = 0; d < data.length; d++) {
			int f = data[d] ^ ecc[0];
			for (int j = 0; j < count; j++) {
				// log[0] has no meaning, so a zero feedback adds nothing. gen[j + 1] skips the
				// leading 1.
				int term = f == 0 ? 0 : exp[(log[f] + log[gen[j + 1]]) % 255];
				ecc[j] = (j + 1 < count ? ecc[j + 1] : 0) ^ term;
			}
		}
		return ecc;
	}
}
