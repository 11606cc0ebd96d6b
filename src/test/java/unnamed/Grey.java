/*
 * Feeds a ZXing reader a greyscale picture held as one row-major byte per pixel; getRow copies one
 * row out of that array, and getMatrix hands over the array itself.
 */
package unnamed;

import com.google.zxing.LuminanceSource;

/** Luminance of a test picture, one byte a pixel. */
final class Grey extends LuminanceSource {
	private final byte[] pixels;

	Grey(int width, int height, byte[] pixels) {
		super(width, height);
		this.pixels = pixels;
	}

	public byte[] getRow(int y, byte[] row) {
		if (row == null || row.length < getWidth()) {
			row = new byte[getWidth()];
		}
		System.arraycopy(pixels, y * getWidth(), row, 0, getWidth());
		return row;
	}

	public byte[] getMatrix() {
		return pixels;
	}
}
