/*
 * An Icon that keeps only encoded image bytes and decodes them on demand. getDelegate decodes with
 * Icon.load and holds the result through a WeakReference, so the decoded icon can be collected and
 * is rebuilt on the next use. Drawing, frames, rows, columns, scaling and resizing all forward to
 * the decoded icon, while width and height are cached after the first query.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class LazyImage extends Icon {
    private byte[] data;
    private int width = -1;
    private int height = -1;
    private boolean ready = false;
    private boolean opaque = false;

    /**
     * Holds the decoded icon weakly; once it has been cleared, the next call decodes data again.
     */
    private WeakReference cache;

    private LazyImage(byte[] data) {
        super(null);
        this.data = data;
    }

    public static LazyImage wrap(byte[] data) {
        return new LazyImage(data);
    }

    private Icon getDelegate() {
        Icon icon;

        if (cache != null && (icon = (Icon) cache.get()) != null) {
            return icon;
        }

        icon = Icon.load(data, 0, data.length);
        cache = new WeakReference(icon);
        return icon;
    }

    public final Icon getFrame(int n) {
        return getDelegate().getFrame(n);
    }

    public final Painter getGraphics() {
        return null;
    }

    public final int getWidth() {
        if (width > -1) {
            return width;
        }

        // The value is cached in a field, so it survives collection of the decoded icon; -1 means
        // it is not yet known.
        width = getDelegate().getWidth();
        return width;
    }

    public final int getHeight() {
        if (height > -1) {
            return height;
        }

        height = getDelegate().getHeight();
        return height;
    }

    protected final void drawInto(Painter p, Object reserved, int x, int y) {
        getDelegate().drawInto(p, reserved, x, y);
    }

    final void drawPixels(int[] data, int offset, int stride, int width, int height, int depth) {
        getDelegate().drawPixels(data, offset, stride, width, height, depth);
    }

    public final Icon getRow(int y) {
        return getDelegate().getRow(y);
    }

    public final Icon getColumn(int x) {
        return getDelegate().getColumn(x);
    }

    public final Icon scaled(int width, int height) {
        return getDelegate().scaled(width, height);
    }

    public final void resize(int width, int height) {
        // Only the current decoded icon is resized; a later re-decode starts from data again, and
        // the cached width and height keep their first values.
        getDelegate().resize(width, height);
    }

    public final boolean isAnimated() {
        // Always false, whatever data holds.
        return false;
    }

    public final boolean isOpaque() {
        opaque = getDelegate().isOpaque();
        return opaque;
    }
}
