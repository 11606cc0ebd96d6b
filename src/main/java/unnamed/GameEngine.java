/*
 * Adapts drawing and input to the phone's MIDP display. Drawing calls take an untyped graphics
 * object and cast it to the lcdui Graphics before delegating. The static handle methods turn
 * canvas key, pointer and size callbacks into events queued on the shared ExecutionContext. init
 * must run before editString, because it sets the display, the canvas that listens to the editor's
 * commands, and the OK command. The alpha set through setAlpha belongs to each instance, and
 * fillRect reads it to blend translucent fills by hand with drawRGB.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The backend on the phone: a GameCanvasScreen on the MIDlet's display, drawn on through its
 * Graphics.
 */
public final class GameEngine extends GraphicsBackend {

    /**
     * Static, so every engine shares one display and one OK command, and each call to init
     * replaces both.
     */
    static Display display;
    static Command okCommand;
    private static final Object lock = new Object();

    private GameCanvasScreen canvas;
    /** The phone's text editor while one is open, and the element it edits. */
    TextBox textBox;
    Object inputTarget;
    /**
     * Opacity used by fillRect: at 255 or above, fills go straight to Graphics.fillRect.
     */
    private int alpha = 255;

    public GameEngine() {
    }

    /**
     * Puts the canvas on the MIDlet's display.
     */
    final void init(MIDlet midlet) {
        display = Display.getDisplay(midlet);
        // The canvas is made only once, so a second init keeps it and only refreshes the display
        // and the command.
        if (canvas == null) {
            canvas = new GameCanvasScreen(this);
        }
        okCommand = new Command("OK", Command.OK, 1);
        display.setCurrent(canvas);
    }

    static GameCanvasScreen getCanvas(GameEngine engine) {
        return engine.canvas;
    }

    static Object getLock() {
        return lock;
    }

    static void handleKeyPressed(GameEngine engine, int keyCode) {
        // Key codes pass through unchanged as the first event argument, with 0 filling the second.
        ExecutionContext.getInstance().queueEvent(ExecutionContext.KEY_DOWN, keyCode, 0);
    }

    static void handleKeyReleased(GameEngine engine, int keyCode) {
        ExecutionContext.getInstance().queueEvent(ExecutionContext.KEY_UP, keyCode, 0);
    }

    static void handlePointerPressed(GameEngine engine, int x, int y) {
        ExecutionContext.getInstance().queueEvent(ExecutionContext.POINTER_DOWN, x, y);
    }

    static void handlePointerReleased(GameEngine engine, int x, int y) {
        ExecutionContext.getInstance().queueEvent(ExecutionContext.POINTER_UP, x, y);
    }

    static void handlePointerDragged(GameEngine engine, int x, int y) {
        ExecutionContext.getInstance().queueEvent(ExecutionContext.POINTER_DRAG, x, y);
    }

    static void handleSizeChanged(GameEngine engine, int width, int height) {
        ExecutionContext.getInstance().queueEvent(ExecutionContext.SIZE, width, height);
    }

    static void handleShow(GameEngine engine) {
        // Showing the canvas asks for a redraw instead of queuing an event.
        ExecutionContext.getInstance().repaint();
    }

    static void handleHide(GameEngine engine) {
    }

    /**
     * Opens the phone's text editor on the text; OK hands the new text to the target (see
     * GameCanvasScreen.commandAction). Returns when the editor closes.
     */
    final void editString(Object target, String text) {
        textBox = new TextBox("", text, 1024, TextField.ANY);
        textBox.addCommand(okCommand);
        textBox.addCommand(new Command("Cancel", Command.CANCEL, 2));
        textBox.setCommandListener(canvas);
        inputTarget = target;
        // The canvas is stopped before the text box replaces it on the display, because
        // invokeAndBlock does not return to this caller until the editor is closed.
        canvas.setRunning(false);
        display.setCurrent(textBox);
        ExecutionContext.getInstance().invokeAndBlock(canvas);
    }

    public final void setColor(Object graphics, int color) {
        ((Graphics) graphics).setColor(color);
    }

    public final void setFont(Object graphics, javax.microedition.lcdui.Font font) {
        ((Graphics) graphics).setFont(font);
    }

    public final int getClipX(Object graphics) {
        return ((Graphics) graphics).getClipX();
    }

    public final int getClipY(Object graphics) {
        return ((Graphics) graphics).getClipY();
    }

    public final int getClipWidth(Object graphics) {
        return ((Graphics) graphics).getClipWidth();
    }

    public final int getClipHeight(Object graphics) {
        return ((Graphics) graphics).getClipHeight();
    }

    public final void clipRect(Object graphics, int x, int y, int w, int h) {
        ((Graphics) graphics).clipRect(x, y, w, h);
    }

    public final void setClip(Object graphics, int x, int y, int w, int h) {
        ((Graphics) graphics).setClip(x, y, w, h);
    }

    public final void drawLine(Object graphics, int x1, int y1, int x2, int y2) {
        ((Graphics) graphics).drawLine(x1, y1, x2, y2);
    }

    /**
     * Fills the rectangle; below full alpha, blends it in row by row within the clip.
     */
    public final void fillRect(Object graphics, int x, int y, int w, int h) {
        Graphics g = (Graphics) graphics;
        if (alpha >= 255) {
            g.fillRect(x, y, w, h);
            return;
        }
        // The rectangle is intersected with the clip so drawRGB writes only visible pixels. For
        // example, x = 10 and w = 20 with a clip from 0 to 25 give left 10, right 25 and a
        // 15-pixel row; an empty intersection draws nothing.
        int left = Math.max(x, g.getClipX());
        int top = Math.max(y, g.getClipY());
        int right = Math.min(x + w, g.getClipX() + g.getClipWidth());
        int bottom = Math.min(y + h, g.getClipY() + g.getClipHeight());
        if (left >= right || top >= bottom) {
            return;
        }
        int[] row = new int[right - left];
        // The current colour keeps its RGB bits and takes alpha as its top byte, so drawRGB with
        // processAlpha true blends each row over what is already drawn.
        int argb = (alpha << 24) | (g.getColor() & 0xFFFFFF);
        for (int i = 0; i < row.length; i++) {
            row[i] = argb;
        }
        // One row buffer serves every line, so memory stays at one row's width.
        for (int j = top; j < bottom; j++) {
            g.drawRGB(row, 0, row.length, left, j, row.length, 1, true);
        }
    }

    public final void drawRect(Object graphics, int x, int y, int w, int h) {
        ((Graphics) graphics).drawRect(x, y, w, h);
    }

    public final void drawRoundRect(Object graphics, int x, int y, int w, int h, int arcW, int arcH) {
        ((Graphics) graphics).drawRoundRect(x, y, w, h, arcW, arcH);
    }

    public final void fillRoundRect(Object graphics, int x, int y, int w, int h, int arcW, int arcH) {
        ((Graphics) graphics).fillRoundRect(x, y, w, h, arcW, arcH);
    }

    public final void drawString(Object graphics, String s, int x, int y) {
        ((Graphics) graphics).drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawImage(Object graphics, Object image, int x, int y) {
        ((Graphics) graphics).drawImage((javax.microedition.lcdui.Image) image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawImage(Object graphics, Object image, int x, int y, int anchor) {
        ((Graphics) graphics).drawImage((javax.microedition.lcdui.Image) image, x, y, anchor);
    }

    /**
     * The scanlength is w, so rgb must hold h rows of w pixels packed back to back from offset.
     */
    public final void drawRgb(Object graphics, int[] rgb, int offset, int x, int y, int w, int h, boolean processAlpha) {
        ((Graphics) graphics).drawRGB(rgb, offset, w, x, y, w, h, processAlpha);
    }

    /**
     * A linear gradient from startColor to endColor, left to right when horizontal, else top to
     * bottom.
     */
    public final void fillLinearGradient(Object graphics, int startColor, int endColor, int x, int y, int w, int h, boolean horizontal) {
        Graphics g = (Graphics) graphics;
        int steps = horizontal ? w : h;
        for (int i = 0; i < steps; i++) {
            // Dividing by steps - 1 gives the last line endColor exactly: for w = 3 the fractions
            // are 0, 1/2 and 1. Math.max(1, ...) keeps a single line from dividing by zero, and
            // that line gets startColor.
            g.setColor(blend(startColor, endColor, i, Math.max(1, steps - 1)));
            if (horizontal) {
                g.drawLine(x + i, y, x + i, y + h - 1);
            } else {
                g.drawLine(x, y + i, x + w - 1, y + i);
            }
        }
    }

    /**
     * A radial gradient; the phone fills it with its start colour.
     */
    public final void fillRadialGradient(Object graphics, int startColor, int endColor, int x, int y, int w, int h, float relX, float relY, float relSize) {
        Graphics g = (Graphics) graphics;
        g.setColor(startColor);
        g.fillRect(x, y, w, h);
    }

    private static int blend(int from, int to, int step, int steps) {
        // Each channel moves linearly by step/steps using integer division, so halfway from 0 to
        // 255 gives 127. The inputs' alpha bytes are masked off and the result has none.
        int r = ((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * step / steps;
        int gr = ((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * step / steps;
        int b = (from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * step / steps;
        return (r << 16) | (gr << 8) | b;
    }

    public final int getAlpha() {
        return alpha;
    }

    /**
     * Stored without a range check; of these drawing methods only fillRect reads it.
     */
    public final void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
