package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A tiled image that uses an animation built on individual Frames.
 */
public final class AnimatedTileImage extends ImageBase implements Drawable {
    /**
     * The current frame number. 0 means there is no animation. A positive
     * number refers to 1-based index in the list of frames.
     */
    private int currentFrame;

    /**
     * Frames.
     */
    private FrameData[] frames;

    /**
     * Total length of a cycle in milliseconds.
     */
    private int cycleMillis;

    /**
     * Whether the animation repeats.
     */
    private boolean loop;

    /**
     * reference time.
     */
    private long lastTimeMillis;

    /**
     *
     * @param width
     *            image width
     * @param height
     *            image height
     * @param palette
     *            color palette
     * @param pixels
     *            data pixels
     */
    private AnimatedTileImage(final int width,
                              final int height,
                              final int[] palette,
                              final byte[] pixels) {
        super(width, height, palette, pixels);
    }

    /**
     * Read an animated image from the given InputStream.
     *
     * @param in
     *            the stream containing the encoded image
     * @return the image
     * @throws IOException
     *             if i/o goes wrong
     */
    public static AnimatedTileImage read(final DataInputStream in)
     throws IOException {

        // The palette size is one unsigned byte, so 0..255 colors.
        int[] colors = new int[in.readByte() & 0xff];
        for (int i = 0; i < colors.length; ++i) {
            colors[i] = in.readInt();
        }

        short width = in.readShort();
        short height = in.readShort();
        int len = in.readByte() & 0xff;
        // Clamped to at least 1 so the modulo in animate never divides by zero.
        int millis = Math.max(1, in.readInt());
        boolean repeat = in.readBoolean();

        if (width < 0 || height < 0) {
            throw new IOException("Invalid image dimensions: " + width + "x"
                                  + height);
        }
        if (len < 1) {
            throw new IOException("Invalid frame count: " + len);
        }

        // Frame 0 is the base image. Its pixels go to the superclass, so frames holds only the len
        // - 1 later frames.
        byte[] data = new byte[width * height];
        in.readFully(data);

        AnimatedTileImage image = new AnimatedTileImage(width, height, colors,
                                                        data);
        image.frames = new FrameData[len - 1];
        image.cycleMillis = millis;
        image.loop = repeat;

        int time = 0;
        byte[] previous = data;

        Vector positions = new Vector();
        Vector pixels = new Vector();

        for (int k = 1; k < len; ++k) {
            // Frame times add up, so each FrameData holds its start offset from the beginning of
            // the cycle.
            time += in.readInt();
            boolean fullFrame = in.readBoolean();
            if (fullFrame) {
                data = new byte[width * height];
                in.readFully(data);

                image.frames[k - 1] = new FrameData(time, data);
                previous = data;
                // A full frame becomes the new base, so row patches collected before it are
                // cleared.
                positions.removeAllElements();
                pixels.removeAllElements();
            } else {
                boolean reset = in.readBoolean();
                // A delta frame is a list of full-width rows ended by -1. A row index that appears
                // again replaces the earlier patch, so the last write wins.
                int row = in.readShort();
                while (row != -1) {
                    if (row < 0 || row >= height) {
                        throw new IOException("Invalid row index: " + row);
                    }
                    data = new byte[width];
                    in.readFully(data);

                    Integer rowKey = new Integer(row);
                    int idx = positions.indexOf(rowKey);
                    if (idx > -1) {
                        positions.removeElementAt(idx);
                        pixels.removeElementAt(idx);
                    }

                    positions.addElement(rowKey);
                    pixels.addElement(data);

                    row = in.readShort();
                }


                // The same positions and pixels vectors go to every delta frame, so they keep
                // piling up patches until the next full frame.
                image.frames[k - 1] = new FrameData(time, previous, positions,
                                                    pixels, reset);
            }
        }

        return image;
    }

    /**
     * Advances the animation clock.
     *
     * @return true if the current frame changed
     */
    public boolean animate() {
        // The first call only starts the clock and reports no change.
        if (lastTimeMillis == 0) {
            lastTimeMillis = System.currentTimeMillis();
            return false;
        }

        long now = System.currentTimeMillis();
        // Cast to int, so the elapsed time wraps after about 24 days.
        int diff = (int) (now - lastTimeMillis);

        if (loop) {
            diff = diff % cycleMillis;
        } else if (diff > cycleMillis) {
            // animation already finished
            return false;
        }

        // An image of one frame has nothing to change to.
        if (frames.length == 0) {
            return false;
        }

        // currentFrame counts from 1. Once it reaches frames.length, only the end of the cycle, or
        // a looped time that has wrapped back before the last frame's start, returns it to 0.
        if (currentFrame == frames.length) {
            // last frame, check if we've reached the end
            if (diff >= cycleMillis || diff < frames[frames.length - 1]
                                                    .getTime()) {
                currentFrame = 0;
                // time increment
                return true;
            }

            return false;
        }

        if (diff < frames[currentFrame].getTime()) {
            return false;
        }

        ++currentFrame;
        if (currentFrame > frames.length + 1) {
            currentFrame = 0;
        }
        // time increment
        return true;
    }

    /**
     * Draw the image.
     *
     * @param p
     *            simple painter to paint onto the image
     */
    public void draw(final Painter p) {
        paintRegion(p, p.getTarget(), 0, 0);
    }

    /**
     * Draw the image in the region.
     *
     * @param p
     *            the painter
     * @param surface
     *            the surface
     * @param x
     *            x position
     * @param y
     *            y position
     */
    protected void paintRegion(final Painter p,
                               final Object surface,
                               final int x,
                               final int y) {
        // Frame 0 draws the base pixels through the superclass.
        if (currentFrame == 0) {
            super.paintRegion(p, surface, x, y);
            return;
        }

        final int w = getWidth();

        // The row buffer is reused between paints and only reallocated when the image gets wider.
        if (rowBuffer == null || rowBuffer.length < w) {
            rowBuffer = new int[w];
        }

        byte[] data = null;
        int startY = 0;
        int endY = getHeight();

        int clipY = p.getClipY();
        int clipBottom = p.getClipHeight() + clipY;

        if (clipY > y) {
            startY = clipY - y;
        }
        if (clipBottom < y + getHeight()) {
            endY = clipBottom - y;
        }

        FrameData frame = frames[currentFrame - 1];
        data = FrameData.getPixels(frame);
        int[] pal = palette;

        for (int k = startY; k < endY; ++k) {
            // A row patched in this frame takes precedence over the frame's full pixel array.
            byte[] row = FrameData.getRow(frame, k);
            if (row != null) {
                for (int i = 0; i < w; ++i) {
                    rowBuffer[i] = pal[row[i] & 0xff];
                }
            } else {
                int rp = k * w;
                for (int i = 0; i < w; ++i) {
                    rowBuffer[i] = pal[data[i + rp] & 0xff];
                }
            }

            p.drawRgb(rowBuffer, 0, x, y + k, w, 1, true);
        }
    }

    /**
     * Change the image surface dimension while preserving content as much as
     * possible. Maintain frames.
     *
     * @param w
     *            new image width
     * @param h
     *            new image height
     */
    public void resize(final int w, final int h) {
        // Frames are scaled against the old size first, because super.resize changes getWidth and
        // getHeight.
        AnimatedTileImage scaled = (AnimatedTileImage) scaled(w, h);
        super.resize(w, h);
        frames = scaled.frames;
    }

    /**
     * Return a scaled copy of the image if the given width and height differs
     * from the previously used ones. Maintain frames.
     *
     * @param width
     *            the target width
     * @param height
     *            the target height
     * @return image scaled
     */
    public Icon scaled(final int width, final int height) {
        final int w = getWidth();
        final int h = getHeight();

        // Returns this when the size is unchanged, not a copy.
        if (w == width && h == height) {
            return this;
        }

        AnimatedTileImage scaled = new AnimatedTileImage(width, height, palette,
                                                    scalePixels(pixels, width,
                                                                height));

        scaled.loop = loop;
        scaled.cycleMillis = cycleMillis;
        scaled.lastTimeMillis = lastTimeMillis;
        scaled.currentFrame = currentFrame;
        scaled.frames = new FrameData[frames.length];

        byte[] sharedPixels = pixels;
        byte[] scaledPixels = scaled.pixels;

        // Step sizes in 16.16 fixed point. For example, scaling a height of 100 down to 50 gives
        // (100 << 16) / 50 = 131072, which is 2.0.
        final int deltaY = (h << 16) / height;
        final int deltaX = (w << 16) / width;

        for (int j = 0; j < frames.length; ++j) {
            byte[] framePixels = FrameData.getPixels(frames[j]);
            // Frames that share one base pixel array are scaled only once, by comparing
            // references.
            if (framePixels != sharedPixels) {
                sharedPixels = framePixels;
                scaledPixels = scalePixels(framePixels, width, height);
            }

            scaled.frames[j] = new FrameData(frames[j].getTime(), scaledPixels,
                                             frames[j], deltaX, deltaY, width,
                                             height);
        }

        return scaled;
    }

    /**
     * Is animation supported?
     *
     * @return animation support
     */
    public boolean isAnimated() {
        return true;
    }

    /**
     * Returns the region of the current frame within the image.
     *
     * @return the geometric characteristics of the current frame, or null
     *         when no frame is active
     */
    Geometry getCurrentFrame() {
        // Returns null when no frame is active. Frame n is at index n - 1, as in paintRegion.
        int idx = currentFrame;
        if (idx == 0) {
            return null;
        }
        idx--;

        // Covers full width, but only the rows from the frame's start to its end.
        return new Geometry(0, frames[idx].start, new Extent(getWidth(),
                                                frames[idx].end - frames[idx]
                                                            .start));
    }
}
