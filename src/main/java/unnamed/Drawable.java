package unnamed;

/**
 * This interface defines the contract for the objects that can be drawn on the screen
 * through the {@link javax.microedition.lcdui.Graphics} object.
 */
public interface Drawable {

	/**
	 * Advances the animation by the time passed since the last call. Note that the first call only
	 * starts the clock and returns false, so the element is drawn as it was until a later call
	 * moves it on.
	 *
	 * @return whether the frame shown changed.
	 */
	boolean animate();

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
