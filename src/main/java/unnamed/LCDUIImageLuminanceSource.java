package unnamed;

import javax.microedition.lcdui.Image;

import com.google.zxing.LuminanceSource;

/**
 * Greyscale values of an LCDUI image, read one row of ARGB pixels at a time.
 * A pixel's luminance is (R + 2G + B) / 4; alpha is ignored.
 */
public final class LCDUIImageLuminanceSource extends LuminanceSource {

    private final Image image;
    private int[] rgbRow;

    public LCDUIImageLuminanceSource(Image image) {
        super(image.getWidth(), image.getHeight());
        this.image = image;
    }

    /**
     * @param row reused when it holds at least one row, otherwise a new array is made
     */
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        // Reused only when long enough, so callers must use the returned array.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        readRow(y, row, 0);
        return row;
    }

    public byte[] getMatrix() {
        int width = getWidth();
        int height = getHeight();
        byte[] matrix = new byte[width * height];
        for (int y = 0; y < height; y++) {
            // Rows are packed end to end: row y starts at y * width.
            readRow(y, matrix, y * width);
        }
        return matrix;
    }

    private void readRow(int y, byte[] out, int offset) {
        int width = getWidth();
        if (rgbRow == null || rgbRow.length < width) {
            rgbRow = new int[width];
        }
        // One buffer shared by every row read on this source.
        int[] rgb = rgbRow;
        image.getRGB(rgb, 0, width, 0, y, width, 1);
        for (int x = 0; x < width; x++) {
            int pixel = rgb[x];
            int r = (pixel >> 16) & 0xff;
            int g = (pixel >> 8) & 0xff;
            int b = pixel & 0xff;
            // E.g. pure green 0x00FF00 gives (0 + 510 + 0) >> 2 = 127; white gives 255.
            out[offset + x] = (byte) ((r + (g << 1) + b) >> 2);
        }
    }
}
