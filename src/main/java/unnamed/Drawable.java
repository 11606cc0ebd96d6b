package unnamed;

/**
 * This interface defines the contract for the objects that can be drawn on the screen
 * through the {@link javax.microedition.lcdui.Graphics} object.
 */
public interface Drawable {

	/**
	 * Test if the element is visible and therefore can or should be rendered on the screen. Note
	 * that even if this method returns true drawing may not happen because the element might be out
	 * of the visible area of the display.
	 *
	 * @return whether the element is visible.
	 */
	boolean isVisible();

	/**
	 * Draw the element on the screen using the specified painter object. Note that the painter
	 * may delegate to the screen directly, e.g., through the {@link javax.microedition.lcdui.Graphics}
	 * object, or it can work with an offscreen buffer and invoke operations that will render the
	 * element on the buffer.
	 *
	 * @param painter The painter to be used when drawing on the screen.  Never null.
	 */
	void draw(Painter painter);

}
