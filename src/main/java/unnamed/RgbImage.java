/*
 * An Icon backed by an int pixel array stored in rows of width entries. scaled returns a new image
 * of the requested size, or this one when the size is unchanged, while resize rescales in place;
 * both use the inherited scaleRgb. drawPixels copies a rectangle out of the array, drawInto hands
 * the whole array to a Painter, and rotate and getGraphics always throw.
 */
package unnamed;

public final class RgbImage extends Icon {

    private int width;
    private int height;
    private int[] pixels;
    private boolean mirrored;

    public RgbImage(int[] pixels, int width, int height) {
        super(null);
        this.width = width;
        this.height = height;
        // The array is kept, not copied, and getPixels returns it, so writes through either
        // reference change this image.
        this.pixels = pixels;
    }

    public final Icon scaled(int width, int height) {
        int oldWidth = this.width;
        int oldHeight = this.height;
        if (oldWidth == width && oldHeight == height) {
            return this;
        }

        int[] pixels = this.pixels;
        int i = width * height;
        int[] newPixels = new int [i];
        // The new height is passed before the new width.
        scaleRgb(
            oldWidth,
            oldHeight,
            height,
            width,
            pixels,
            newPixels);

        return new RgbImage(newPixels, width, height);
    }

    /**
     * Unlike scaled, this replaces width, height and pixels on this object, so an array taken
     * earlier from getPixels keeps the old size.
     */
    public final void resize(int width, int height) {
        int oldWidth = this.width;
        int oldHeight = this.height;
        if (!(oldWidth == width && oldHeight == height)) {
            int[] pixels = this.pixels;
            int i = width * height;
            int[] newPixels = new int [i];
            scaleRgb(
                oldWidth,
                oldHeight,
                height,
                width,
                pixels,
                newPixels);

            this.width = width;
            this.height = height;
            this.pixels = newPixels;
        }
    }

    public final Icon rotate(int degrees) {
        throw new RuntimeException(
            "The rotate method is not supported by RGB images at the moment");
    }

    public final Painter getGraphics() {
        throw new RuntimeException(
            "RGBImage objects can't be modified via graphics");
    }

    public final int[] getPixels() {
        return pixels;
    }

    /**
     * pixelcount counts rows: each pass copies scanlength pixels from row y+i, starting at column
     * x, into dest, packed at stride scanlength. Example: width 10, x 2, y 1, scanlength 3 and
     * pixelcount 2 read indices 12 to 14 and 22 to 24 into dest[off] to dest[off+5].
     */
    final void drawPixels(int[] dest, int off, int x, int y, int scanlength, int pixelcount) {
        for (int n = y * width + x, xx, yy, i = 0; i < pixelcount;) {
            yy = i * scanlength;
            xx = 0;
            while (xx < scanlength) {
                dest[off + yy + xx] = pixels[n + xx];
                ++xx;
            }
            n += width;
            ++i;
        }
    }

    protected final void drawInto(Painter g, Object origin, int x, int y) {
        // The flag given to drawRgb is the negation of mirrored.
        g.drawRgb(pixels, 0, x, y, width, height, !mirrored);
    }

    public final void setMirrored(boolean mirror) {
        mirrored = mirror;
    }

    public final boolean isMirrored() {
        return mirrored;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
