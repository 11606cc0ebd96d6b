package unnamed;

/**
 * Draws onto a target through the shared graphics backend, adding a translation offset to
 * coordinates.
 */
public final class Painter {

    private GraphicsBackend graphics;
    private int offsetX;
    private int offsetY;
    private int color;

    private Object target;

    /**
     * Font is fixed at construction; a bitmap font never gets set on the backend.
     */
    private Font renderer = Font.getDefault();
    {
        this.offsetX = 0;
        this.offsetY = 0;
        this.color = 0;
    }

    Painter(Object aTarget) {
        this.target = aTarget;
        this.graphics = ExecutionContext.getInstance().getGraphics();
    }

    final void setTarget(Object target){
        this.target = target;
    }

    final Object getTarget(){
        return this.target;
    }

    /**
     * Offsets accumulate, so nested translations must be undone by translating back.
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
        // Keeps only the RGB bits, discarding alpha: 0x80FF0000 becomes 0xFF0000.
        this.color = 16777215 & color;
        this.graphics.setColor(this.target, this.color);
    }

    public final void setRenderer(Font renderer) {

        this.renderer = renderer;

        if (!(this.renderer instanceof BitmapFont)) {
            this.graphics.setFont(this.target, this.renderer.getNativeFont());
        }

    }

    public final int getClipX() {
        // Reduced by the offset, so the clip's x is in translated coordinates.
        return this.graphics.getClipX(this.target) - this.offsetX;
    }

    public final int getClipY() {
        return this.graphics.getClipY(this.target) - this.offsetY;
    }

    public final int getClipWidth() {
        // Clip values come from the backend unadjusted by the offset.
        return this.graphics.getClipWidth(this.target);
    }

    public final int getClipHeight() {
        return this.graphics.getClipHeight(this.target);
    }

    public final void drawRect(int x, int y, int width, int height) {
        this.graphics.drawRect(this.target, this.offsetX + x, this.offsetY + y, width, height);
    }

    public final void fillRect(int x, int y, int width, int height) {
        this.graphics.fillRect(target, offsetX + x, offsetY + y, width, height);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        this.graphics.drawLine(this.target, this.offsetX + x1, this.offsetY + y1, this.offsetX + x2, this.offsetY + y2);
    }

    public final void drawArc(int x, int y, int width, int height) {
        this.graphics.drawArc(this.target, this.offsetX + x, this.offsetY + y, width, height);
    }

    public final void fillArc(int x, int y, int sa, int ea) {
        this.graphics.fillArc(this.target, this.offsetX + x, this.offsetY + y, sa, ea);
    }

    public final void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {
        this.graphics.drawRoundRect(this.target, this.offsetX + x, this.offsetY + y, w, h, aw, ah);
    }

    public final void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
        this.graphics.fillRoundRect(this.target, this.offsetX + x, this.offsetY + y, w, h, aw, ah);
    }

    public final void brighten(int amount) {

        int red;
        int green;
        int blue;

        red = this.color >> 16 & 255;
        green = this.color >> 8 & 255;
        blue = this.color & 255;

        // Each channel is clamped at 255: red 250 plus 10 stays 255.
        red = Math.min(255, red + amount);
        green = Math.min(255, green + amount);
        blue = Math.min(255, blue + amount);

        this.setColor(red << 16 & 16711680 | green << 8 & 65280 | blue & 255);

    }

    public final void darken(int darkness) {

        int red;
        int green;
        int blue;

        red = this.color >> 16 & 255;
        green = this.color >> 8 & 255;
        blue = this.color & 255;

        // Each channel is clamped at 0, so darkening past black stays black.
        red = Math.max(0, red - darkness);
        green = Math.max(0, green - darkness);
        blue = Math.max(0, blue - darkness);

        this.setColor(red << 16 & 16711680 | green << 8 & 65280 | blue & 255);

    }

    public final void drawString(String str, int x, int y) {
        // Bitmap fonts draw glyphs themselves and receive the untranslated position along with
        // this painter.
        if (!(this.renderer instanceof BitmapFont)) {
            this.graphics.drawString(this.target, str, this.offsetX + x, this.offsetY + y);
        } else {

            char[] data;

            data = str.toCharArray();
            this.renderer.drawChars(this, data, 0, data.length, x, y);

        }
    }

    public final void paint(Icon icon, int x, int y) {
        // The icon receives untranslated coordinates and this painter.
        icon.drawInto(this, this.target, x, y);
    }

    final void drawImage(Object temp, int x, int y, int anchor) {
        // Anchor 0 uses the backend's anchorless overload.
        if (anchor != 0) {
            this.graphics.drawImage(this.target, temp, this.offsetX + x, this.offsetY + y, anchor);
        } else {
            this.graphics.drawImage( this.target, temp, this.offsetX + x, this.offsetY + y);
        }
    }

    final void drawRgb(int[] rgbData, int offset, int x, int y, int width, int height, boolean processAlpha) {
        // Pixels are read from index offset on, width entries a row.
        this.graphics.drawRgb(this.target, rgbData, offset, this.offsetX + x, this.offsetY + y, width, height, processAlpha);
    }

    public final void drawSprite(int imageRef, int frame, int x, int y, int trans, int anchor, float zoom, float rotation, float sx) {

        this.graphics.drawSprite(
                this.target,
                imageRef,
                frame,
                x + this.offsetX,
                y + this.offsetY,
                trans,
                anchor,
                zoom,
                rotation,
                sx
        );

    }

    public final void drawBitmap(int bitmap, int frame, int x, int y, int anchor, int trans, boolean flip) {
        this.graphics.drawBitmap(
                this.target,
                bitmap,
                frame,
                x + this.offsetX,
                y + this.offsetY,
                anchor,
                trans,
                flip
        );
    }

    public final void drawShadow(int x, int y, int width, int height, byte alpha) {
        // Zero alpha draws nothing; otherwise alpha is set as 0..255 and restored after the arc.
        if (alpha != 0) {

            int tempAlpha;

            tempAlpha = this.graphics.getAlpha();

            this.graphics.setAlpha(alpha & 255);
            this.graphics.drawArc(this.target, x + this.offsetX, y + this.offsetY, width, height);
            this.graphics.setAlpha(tempAlpha);
        }
    }

    public final void setFont(int font) {
        // Passes the value to the backend's alpha setting, not to any font.
        this.graphics.setAlpha( font);
    }

}
