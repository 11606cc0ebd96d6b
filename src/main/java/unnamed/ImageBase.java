/*
 * Keeps an image as one palette-index byte per pixel and answers Icon's image methods by looking
 * indexes up in the palette. The super constructor gets null, and every Icon method that reads
 * that wrapped image is overridden here.
 */
package unnamed;

/**
 * An image of palette indexes: one byte a pixel, looked up in a palette of 0xAARRGGBB colours.
 */
public class ImageBase extends Icon {

    private int width;
    private int height;
    protected int[] palette;
    protected byte[] pixels;
    /** One row of colours, reused while painting. */
    protected int[] rowBuffer;

    public ImageBase(int width, int height, int[] palette, byte[] pixels) {
        super(null);
        this.width = width;
        this.height = height;
        this.palette = palette;
        this.pixels = pixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Painter getGraphics() {
        throw new RuntimeException("Indexed images can't be modified via graphics");
    }

    public int[] getPixels() {
        int[] rgb = new int[width * height];
        for (int i = 0; i < rgb.length; i++) {
            // The & 0xff mask turns the signed byte into an index from 0 to 255, so byte -56 reads
            // palette[200].
            rgb[i] = palette[pixels[i] & 0xff];
        }
        return rgb;
    }

    void drawPixels(int[] dest, int offset, int x, int y, int w, int h) {
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                // Rows in dest are packed w wide, while rows in the source are width wide.
                dest[offset + row * w + col] = palette[pixels[(y + row) * width + x + col] & 0xff];
            }
        }
    }

    protected void drawInto(Painter painter, Object target, int x, int y) {
        paintRegion(painter, target, x, y);
    }

    /**
     * Paints the image row by row at (x, y).
     */
    protected void paintRegion(Painter painter, Object target, int x, int y) {
        // The buffer survives between paints and is regrown only when it is narrower than the
        // image, for example after resize.
        if (rowBuffer == null || rowBuffer.length < width) {
            rowBuffer = new int[width];
        }
        for (int row = 0; row < height; row++) {
            int start = row * width;
            for (int i = 0; i < width; i++) {
                rowBuffer[i] = palette[pixels[start + i] & 0xff];
            }
            painter.drawRgb(rowBuffer, 0, x, y + row, width, 1, true);
        }
    }

    public Icon scaled(int w, int h) {
        if (w == width && h == height) {
            return this;
        }
        return new ImageBase(w, h, palette, scalePixels(pixels, w, h));
    }

    public void resize(int w, int h) {
        // scalePixels reads the old width and height, so the fields change only after it returns.
        pixels = scalePixels(pixels, w, h);
        width = w;
        height = h;
    }

    /**
     * Scales indexes of this image's size to w x h, nearest pixel.
     */
    protected byte[] scalePixels(byte[] source, int w, int h) {
        byte[] result = new byte[w * h];
        for (int y = 0; y < h; y++) {
            // Nearest pixel: scaling a width of 4 to 8 maps x values 0 to 7 through x*width/w to
            // 0,0,1,1,2,2,3,3.
            int sy = y * height / h;
            for (int x = 0; x < w; x++) {
                result[y * w + x] = source[sy * width + x * width / w];
            }
        }
        return result;
    }

    public boolean isOpaque() {
        // This checks palette entries, not pixels, so an unused translucent entry gives false, and
        // the result is not cached.
        for (int i = 0; i < palette.length; i++) {
            if ((palette[i] >>> 24) != 0xFF) {
                return false;
            }
        }
        return true;
    }
}
