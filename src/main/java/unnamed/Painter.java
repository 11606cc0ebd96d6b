/*
 * Drawing facade that forwards calls to a GraphicsBackend, fetched once at construction, together
 * with a target object. It adds an accumulated translation offset to each x and y before
 * forwarding. It keeps the current color as 24-bit RGB and tracks the current font. A BitmapFont
 * is never handed to the backend; its text is drawn by the font itself through this painter.
 */
package unnamed;

public final class Painter {

    private GraphicsBackend graphics;
    private int offsetX;
    private int offsetY;
    private int color;

    /**
     * Passed as the first argument of every backend call. setTarget swaps it without resetting
     * offset or color.
     */
    private Object target;

    private Font font = Font.getDefault();
    {
        this.offsetX = 0;
        this.offsetY = 0;
        this.color = 0;
    }

    Painter(Object target) {
        this.target = target;
        this.graphics = ExecutionContext.getInstance().getGraphics();
    }

    final void setTarget(Object target){
        this.target = target;
    }

    final Object getTarget(){
        return this.target;
    }

    /**
     * Offsets accumulate and are never reset here. translate(5, 3) twice gives an offset of (10,
     * 6), so fillRect(0, 0, ...) then draws at (10, 6).
     */
    public final void translate(int dx, int dy) {
        this.offsetX += dx;
        this.offsetY += dy;
    }

    public final int getOffsetX() {
        return this.offsetX;
    }

    public final int getOffsetY() {
        return this.offsetY;
    }

    public final int getColor() {
        return this.color;
    }

    public final void setColor(int color) {
        // The mask drops the top byte, so 0xFF123456 is stored and sent as 0x123456.
        this.color = 16777215 & color;
        this.graphics.setColor(this.target, this.color);
    }

    public final void setFont(Font font) {

        this.font = font;

        // For a bitmap font the backend keeps whatever native font it had before.
        if (!(this.font instanceof BitmapFont)) {
            this.graphics.setFont(this.target, this.font.getNativeFont());
        }

    }

    public final int getClipX() {
        // Reduced by the offset, so the clip's x is in translated coordinates.
        return this.graphics.getClipX(this.target) - this.offsetX;
    }

    public final int getClipY() {
        return this.graphics.getClipY(this.target) - this.offsetY;
    }

    /**
     * Width and height need no offset adjustment because a size does not depend on the origin.
     */
    public final int getClipWidth() {
        return this.graphics.getClipWidth(this.target);
    }

    public final int getClipHeight() {
        return this.graphics.getClipHeight(this.target);
    }

    public final void clipRect(int x, int y, int width, int height) {
        this.graphics.clipRect(this.target, this.offsetX + x, this.offsetY + y, width, height);
    }

    public final void setClip(int x, int y, int width, int height) {
        this.graphics.setClip(target, offsetX + x, offsetY + y, width, height);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        this.graphics.drawLine(this.target, this.offsetX + x1, this.offsetY + y1, this.offsetX + x2, this.offsetY + y2);
    }

    public final void fillRect(int x, int y, int width, int height) {
        this.graphics.fillRect(this.target, this.offsetX + x, this.offsetY + y, width, height);
    }

    public final void drawRect(int x, int y, int width, int height) {
        this.graphics.drawRect(this.target, this.offsetX + x, this.offsetY + y, width, height);
    }

    public final void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {
        this.graphics.drawRoundRect(this.target, this.offsetX + x, this.offsetY + y, w, h, aw, ah);
    }

    public final void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
        this.graphics.fillRoundRect(this.target, this.offsetX + x, this.offsetY + y, w, h, aw, ah);
    }

    /**
     * Each channel is raised by amount and capped at 255. With color 0x10F0FF and amount 0x20, red
     * becomes 0x30, green is capped at 0xFF and blue stays at 0xFF, giving 0x30FFFF.
     */
    public final void brighten(int amount) {

        int red;
        int green;
        int blue;

        red = this.color >> 16 & 255;
        green = this.color >> 8 & 255;
        blue = this.color & 255;

        red = Math.min(255, red + amount);
        green = Math.min(255, green + amount);
        blue = Math.min(255, blue + amount);

        // Each channel is shifted back into its own byte, and setColor then forwards the new color
        // to the backend.
        this.setColor(red << 16 & 16711680 | green << 8 & 65280 | blue & 255);

    }

    /**
     * Each channel is lowered by darkness and floored at 0. For example, 0x304050 darkened by 0x40
     * becomes 0x000010.
     */
    public final void darken(int darkness) {

        int red;
        int green;
        int blue;

        red = this.color >> 16 & 255;
        green = this.color >> 8 & 255;
        blue = this.color & 255;

        red = Math.max(0, red - darkness);
        green = Math.max(0, green - darkness);
        blue = Math.max(0, blue - darkness);

        this.setColor(red << 16 & 16711680 | green << 8 & 65280 | blue & 255);

    }

    public final void drawString(String str, int x, int y) {
        // A bitmap font gets this painter and the untranslated x and y, so no offset is added at
        // this point.
        if (!(this.font instanceof BitmapFont)) {
            this.graphics.drawString(this.target, str, this.offsetX + x, this.offsetY + y);
        } else {

            char[] data;

            data = str.toCharArray();
            this.font.drawChars(this, data, 0, data.length, x, y);

        }
    }

    public final void paint(Icon icon, int x, int y) {
        // The icon receives the painter, the target and untranslated coordinates.
        icon.drawInto(this, this.target, x, y);
    }

    final void drawImage(Object image, int x, int y, int anchor) {
        // An anchor of 0 selects the backend overload that takes no anchor.
        if (anchor != 0) {
            this.graphics.drawImage(this.target, image, this.offsetX + x, this.offsetY + y, anchor);
        } else {
            this.graphics.drawImage( this.target, image, this.offsetX + x, this.offsetY + y);
        }
    }

    final void drawRgb(int[] rgbData, int offset, int x, int y, int width, int height, boolean processAlpha) {
        // Pixels are read from index offset on, width entries a row.
        this.graphics.drawRgb(this.target, rgbData, offset, this.offsetX + x, this.offsetY + y, width, height, processAlpha);
    }

    public final void fillRadialGradient(int startColor, int endColor, int x, int y, int width, int height, float relX, float relY, float relSize) {

        // Only x and y are shifted by the offset; the size and the relative center and size are
        // passed unchanged.
        this.graphics.fillRadialGradient(
                this.target,
                startColor,
                endColor,
                x + this.offsetX,
                y + this.offsetY,
                width,
                height,
                relX,
                relY,
                relSize
        );

    }

    public final void fillLinearGradient(int startColor, int endColor, int x, int y, int width, int height, boolean horizontal) {
        this.graphics.fillLinearGradient(
                this.target,
                startColor,
                endColor,
                x + this.offsetX,
                y + this.offsetY,
                width,
                height,
                horizontal
        );
    }

    public final void drawShadow(int x, int y, int width, int height, byte alpha) {
        // Zero alpha draws nothing; otherwise alpha is set as 0..255 and restored after the fill.
        if (alpha != 0) {

            int previousAlpha;

            previousAlpha = this.graphics.getAlpha();

            // Masking turns the signed byte into 0 to 255, so (byte) -128 becomes 128. The fill
            // uses the current color.
            this.graphics.setAlpha(alpha & 255);
            this.graphics.fillRect(this.target, x + this.offsetX, y + this.offsetY, width, height);
            this.graphics.setAlpha(previousAlpha);
        }
    }

    public final void setAlpha(int alpha) {
        // The alpha, 0 to 255, applies to the fillRect calls that follow.
        this.graphics.setAlpha( alpha);
    }

}
