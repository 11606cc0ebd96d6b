package unnamed;

import java.io.IOException;

/**
 * Scroll bar painter paints a vertical scroll bar with an arrow button pointing
 * north at its top and an arrow button pointing south at its bottom.
 */
public final class ScrollBarPainter extends TextRenderer {
	private static ScrollBarPainter instance = null;

	/**
	 * Get the scroll bar painter instance.
	 *
	 * @return The singleton instance for the painter associated with this environment.
	 */
	public static ScrollBarPainter getInstance() {
		if (instance == null) {
			instance = new ScrollBarPainter();
		}

		return instance;
	}

	private static Icon northButton = null;
	private static Icon southButton = null;

	/**
	 * Class constructor - load the icons used by the scroll-buttons.
	 */
	private ScrollBarPainter() {
		try {
			// A missing icon is only logged and leaves the field null, so later painting and
			// getWidth would fail with a NullPointerException.
			northButton = Icon.load("/scrollbar-button-north.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		try {
			southButton = Icon.load("/scrollbar-button-south.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Register the scroll bar painter with the painter registry associated with this
	 * environment.
	 */
	public final void register() {
		UIManager.getInstance().add(this);
	}


	public final void paintScrollBar(Painter painter, Element element, float positionRatio, float sizeRatio) {

		// The thumb height scales the element height by the visible fraction, e.g. 200 * 0.25 =
		// 50.
		int thumbHeight = (int)((float)element.getHeight() * sizeRatio);

		int ex = element.getX();
		int ey = element.getY();

		// The bar sits against the right edge, one pixel in, and is as wide as the north button
		// icon.
		int x = ex + (element.getWidth() - northButton.getWidth() - 1);
		int y = ey + 1;

		// Track height is the element height minus both buttons, assuming the two icons are the
		// same height: 200 - 2*16 = 168.
		int h = element.getHeight() - (northButton.getHeight() << 1);

		//  Draw the border and clear the area we're going to paint into.
		painter.setColor(0x00ffffff);
		painter.fillRect(x, y + northButton.getHeight(), northButton.getWidth(), h);

		painter.paint(northButton, x, ey + 1);
		painter.paint(southButton, x, ey + (element.getHeight() - 1) - northButton.getHeight());

		//  Draw the empty scroll bar
		y = y + northButton.getHeight();

		painter.setColor(0x00CCCCCC);
		painter.fillRoundRect(x + 2, y + 2, northButton.getWidth() - 4, h - 4, 10, 10);

		//  Draw the scroll thumb.
		painter.setColor(0x00333333);
		// The thumb offset is (h - 4) times positionRatio, and its height is (h - 4)
		// scaled by the thumb fraction; with h=168 and a 50/200 thumb that gives 164*50/200 = 41.
		painter.fillRoundRect(x + 2, y + 2 + (int)(((float)(h - 4)) * positionRatio), northButton.getWidth() - 4, ((h - 4) * thumbHeight)/element.getHeight(), 10, 10);
	}

	public final int getWidth() {
		return northButton.getWidth();
	}

	public final int getHeight() {
		// Reports zero height because the bar fills the element's height rather than having its
		// own.
		return 0;
	}

}
