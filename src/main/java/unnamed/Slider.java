package unnamed;

/**
 * A level bar, lying or standing: the part of it between min and max that the value reaches is
 * filled. It only shows the level; it takes no input.
 */
public final class Slider extends Element {

	private final boolean horizontal;
	private double max;
	private double min;
	private double value;

	public Slider(boolean horizontal) {
		this.horizontal = horizontal;
		setKind("Slider");
		// It takes no input, so it never takes the focus.
		setFocusable(false);
	}

	/**
	 * The values at the full and the empty end; max comes first.
	 */
	public final void setRange(double max, double min) {
		this.max = max;
		this.min = min;
		refresh();
	}

	public final void setValue(double value) {
		this.value = value;
		refresh();
	}

	/**
	 * How much of the bar is filled, 0 to 1; a value outside the range fills none or all of it,
	 * and an empty range fills none.
	 */
	final double getLevel() {
		// This also keeps an equal max and min from dividing by zero.
		if (max <= min) {
			return 0;
		}
		// For example, min 0, max 50 and value 20 give 0.4; value 60 gives 1.2, which is clamped
		// to 1.
		double level = (value - min) / (max - min);
		return level < 0 ? 0 : (level > 1 ? 1 : level);
	}

	/**
	 * A lying bar is half the screen wide and a line high; a standing one is a line wide and four
	 * lines high.
	 */
	protected final Extent getBounds() {
		int line = Font.getDefault().getHeight();
		Attribute style = getStyle();
		int w = style.getPadding(1) + style.getPadding(3);
		int h = style.getPadding(0) + style.getPadding(2);
		if (horizontal) {
			// Padding is added around the bar; for example, a 240-pixel screen gives a 120-pixel
			// bar plus padding.
			return new Extent(w + ExecutionContext.getInstance().getScreenWidth() / 2, h + line);
		}
		return new Extent(w + line, h + 4 * line);
	}

	public final void paint(Painter painter) {
		Attribute style = getStyle();
		int x = getX() + style.getPadding(1);
		int y = getY() + style.getPadding(0);
		int w = getWidth() - style.getPadding(1) - style.getPadding(3);
		int h = getHeight() - style.getPadding(0) - style.getPadding(2);
		// Nothing is drawn when the padding leaves no room.
		if (w <= 0 || h <= 0) {
			return;
		}
		painter.setColor(style.getTextColor());
		// Width and height less one keep the frame's right and bottom lines inside the bar.
		painter.drawRect(x, y, w - 1, h - 1);
		if (horizontal) {
			// The cast drops the fraction, so a level under one pixel fills nothing.
			painter.fillRect(x, y, (int) (w * getLevel()), h);
		} else {
			// A standing bar fills from the bottom up.
			int filled = (int) (h * getLevel());
			// For example, h 40 and level 0.25 fill the lowest 10 pixels.
			painter.fillRect(x, y + h - filled, w, filled);
		}
	}
}
