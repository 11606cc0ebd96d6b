/*
 * A non-focusable element that draws a percentage bar, and setProgress stores the percent and
 * requests a redraw. With a fill icon, it paints the background icon and then the fill clipped to
 * the filled width, rescaling both when the element width differs from the fill's. Without one, it
 * fills a rectangle inset 3 pixels, clipped to the filled width, in the fill colour.
 */
package unnamed;

public final class ProgressBar extends Element {
	private byte progress;
	private Icon background;
	private Icon fill;

	public ProgressBar() {
		setFocusable(false);
	}

	public final String getTitle() {
		return "Progress";
	}

	public final void setProgress(byte percent) {
		progress = percent;
		refresh();
	}

	protected final Extent getBounds() {
		if (fill != null) {
			return new Extent(fill.getWidth(), fill.getHeight());
		}

		// With no fill icon, the bar spans the screen width and is one default font line high.
		return new Extent(ExecutionContext.getInstance().getScreenWidth(), Font.getDefault().getHeight());
	}

	public final void paint(Painter painter) {
		// For example, 40 percent of a 200-pixel width is 80 pixels.
		int filledWidth = (int) (((float) progress / 100) * getWidth());

		if (fill != null) {
			if (fill.getWidth() != getWidth()) {
				// The scaled copies replace the stored icons, so later paints at the same width
				// skip rescaling.
				fill = fill.scaled(getWidth(), getHeight());
				background = background.scaled(getWidth(), getHeight());
			}

			painter.paint(background, getX(), getY());
			painter.clipRect(getX(), getY(), filledWidth, getHeight());
			painter.paint(fill, getX(), getY());
		} else {
			painter.setColor(super.getBorder().getColor());
			painter.clipRect(getX() + 3, getY() + 3, filledWidth - 6, getHeight() - 6);
	
			painter.setColor(super.getFill().getColor());
			painter.fillRect(getX() + 3, getY() + 3, getWidth() - 6, getHeight() - 6);
		}
	}
}
