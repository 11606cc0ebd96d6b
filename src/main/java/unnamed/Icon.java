package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * An image over the phone's image.
 */
public class Icon {

    private Image image;
    /**
     * -1 unknown, 0 not opaque, 1 opaque. isOpaque works it out once; resize resets it.
     */
    private int opaque = -1;

    protected Icon(Object image) {
        this.image = (Image) image;
    }

    /**
     * A new image of the size, filled with the colour (0xAARRGGBB; the phone keeps no alpha in
     * an image it can draw on, so -1 gives white).
     */
    public static Icon create(int width, int height, int argb) {
        Image image = Image.createImage(width, height);
        javax.microedition.lcdui.Graphics g = image.getGraphics();
        g.setColor(argb & 0xFFFFFF);
        g.fillRect(0, 0, width, height);
        return new Icon(image);
    }

    /**
     * The image at the path of the jar.
     */
    public static Icon load(String path) throws IOException {
        return new Icon(Image.createImage(path));
    }

    /**
     * The image encoded (PNG) in len bytes of data from offset.
     */
    public static Icon load(byte[] data, int offset, int len) {
        return new Icon(Image.createImage(data, offset, len));
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    /**
     * A painter that draws on this image.
     */
    public Painter getGraphics() {
        return new Painter(image.getGraphics());
    }

    /**
     * All pixels as 0xAARRGGBB, row by row.
     */
    public int[] getPixels() {
        // One int a pixel: a 240x320 image takes 76,800 entries, about 300 KB.
        int[] pixels = new int[getWidth() * getHeight()];
        drawPixels(pixels, 0, 0, 0, getWidth(), getHeight());
        return pixels;
    }

    protected void drawInto(Painter painter, Object target, int x, int y) {
        painter.drawImage(image, x, y, 0);
    }

    /**
     * Copies the pixels of the area (x, y, width, height) into dest from offset, row by row.
     */
    void drawPixels(int[] dest, int offset, int x, int y, int width, int height) {
        // The scan length is the area's width, so rows lie packed in dest with no gaps.
        image.getRGB(dest, offset, width, x, y, width, height);
    }

    /**
     * The frame n of the image; a still image has one frame, itself.
     */
    public Icon getFrame(int n) {
        return this;
    }

    /**
     * The row y of the image, one pixel high.
     */
    public Icon getRow(int y) {
        int[] row = new int[getWidth()];
        drawPixels(row, 0, 0, y, getWidth(), 1);
        // The row is read now into a new array.
        return new RgbImage(row, getWidth(), 1);
    }

    /**
     * The column x of the image, one pixel wide.
     */
    public Icon getColumn(int x) {
        int[] column = new int[getHeight()];
        drawPixels(column, 0, x, 0, 1, getHeight());
        return new RgbImage(column, 1, getHeight());
    }

    /**
     * A copy of the image at another size; this image when the size is its own.
     */
    public Icon scaled(int width, int height) {
        if (width == getWidth() && height == getHeight()) {
            return this;
        }
        int[] pixels = new int[width * height];
        // scaleRgb takes the target height before the width; keep this order.
        scaleRgb(getWidth(), getHeight(), height, width, getPixels(), pixels);
        // true keeps each pixel's alpha in the scaled copy.
        return new Icon(Image.createRGBImage(pixels, width, height, true));
    }

    /**
     * Changes the size of this image.
     */
    public void resize(int width, int height) {
        Icon icon = scaled(width, height);
        image = icon.image;
        // The cached opacity belonged to the old pixels.
        opaque = -1;
    }

    /**
     * Whether every pixel is fully opaque.
     */
    public boolean isOpaque() {
        if (opaque == -1) {
            int[] pixels = getPixels();
            opaque = 1;
            for (int i = 0; i < pixels.length; i++) {
                // Any alpha below 0xFF, even 0xFE, makes the image not opaque.
                if ((pixels[i] >>> 24) != 0xFF) {
                    opaque = 0;
                    break;
                }
            }
        }
        return opaque == 1;
    }

    /**
     * A still image never changes.
     */
    public boolean isAnimated() {
        return false;
    }

    /**
     * Scales src (srcWidth x srcHeight) into dst (width x height), nearest pixel.
     */
    protected static void scaleRgb(int srcWidth, int srcHeight, int height, int width, int[] src, int[] dst) {
        for (int y = 0; y < height; y++) {
            // Nearest pixel by integer division: 2 rows stretched to 4 read rows 0, 0, 1, 1.
            int sy = y * srcHeight / height;
            for (int x = 0; x < width; x++) {
                dst[y * width + x] = src[sy * srcWidth + x * srcWidth / width];
            }
        }
    }
}
