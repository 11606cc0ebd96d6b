/*
 * Declares the phone's drawing operations as abstract methods for a concrete backend to implement.
 * Every call except the alpha pair takes the native graphics object as a plain Object, so callers
 * need no platform type beyond the LCDUI Font passed to setFont.
 */
package unnamed;

/**
 * The drawing calls of the phone, made on a native graphics object.
 */
public abstract class GraphicsBackend {

    public abstract void setColor(Object graphics, int color);

    public abstract void setFont(Object graphics, javax.microedition.lcdui.Font font);

    public abstract int getClipX(Object graphics);

    public abstract int getClipY(Object graphics);

    public abstract int getClipWidth(Object graphics);

    public abstract int getClipHeight(Object graphics);

    public abstract void clipRect(Object graphics, int x, int y, int w, int h);

    public abstract void setClip(Object graphics, int x, int y, int w, int h);

    public abstract void drawLine(Object graphics, int x1, int y1, int x2, int y2);

    public abstract void fillRect(Object graphics, int x, int y, int w, int h);

    public abstract void drawRect(Object graphics, int x, int y, int w, int h);

    public abstract void drawRoundRect(Object graphics, int x, int y, int w, int h, int arcW, int arcH);

    public abstract void fillRoundRect(Object graphics, int x, int y, int w, int h, int arcW, int arcH);

    public abstract void drawString(Object graphics, String s, int x, int y);

    public abstract void drawImage(Object graphics, Object image, int x, int y);

    public abstract void drawImage(Object graphics, Object image, int x, int y, int anchor);

    /**
     * Unlike the LCDUI drawRGB call, this takes no scan-length argument.
     */
    public abstract void drawRgb(Object graphics, int[] rgb, int offset, int x, int y, int w, int h, boolean alpha);

    public abstract void fillLinearGradient(Object graphics, int startColor, int endColor, int x, int y, int w, int h, boolean horizontal);

    public abstract void fillRadialGradient(Object graphics, int startColor, int endColor, int x, int y, int w, int h, float relX, float relY, float relSize);

    /**
     * Only the alpha pair takes no graphics object, so the alpha value belongs to the backend as a
     * whole, not to the graphics object passed to the other calls.
     */
    public abstract int getAlpha();

    public abstract void setAlpha(int alpha);
}
