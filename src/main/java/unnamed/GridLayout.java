package unnamed;

/**
 * Places the children in a grid of equal cells, row by row: columns across, and as many rows as
 * asked for, or more when the children need them.
 */
public final class GridLayout extends LayoutManager {

	private final int rows;
	private final int columns;

	public GridLayout(int rows, int columns) {
		// At least one row and one column, so the divisions by columns and by rowCount never
		// divide by zero.
		this.rows = Math.max(1, rows);
		this.columns = Math.max(1, columns);
	}

	/**
	 * A constraint such as "South" is not a place in a grid: the child takes the next cell.
	 */
	public final void addLayoutComponent(Object constraints, Element element, Widget parent) {
	}

	private int rowCount(Widget parent) {
		// Rows needed, rounded up, e.g. 7 children in 3 columns need 3 rows, even if fewer were
		// asked for.
		return Math.max(rows, (parent.getChildCount() + columns - 1) / columns);
	}

	public final void layoutContainer(Widget parent) {
		Attribute style = parent.getStyle();
		// Horizontal padding is looked up with the right-to-left flag; vertical padding never is.
		int left = style.getPadding(parent.isRightToLeft(), 1);
		int top = style.getPadding(false, 0);
		int width = parent.getClientWidth() - parent.getScrollbarWidth() - left
				- style.getPadding(parent.isRightToLeft(), 3);
		int height = parent.getClientHeight() - parent.getScrollbarHeight() - top
				- style.getPadding(false, 2);
		// Integer division: of 100 px over 7 columns, cells get 14 and the last 2 px stay empty.
		int cellWidth = width / columns;
		int cellHeight = height / rowCount(parent);
		for (int i = 0; i < parent.getChildCount(); i++) {
			Element child = parent.getChild(i);
			Attribute cs = child.getStyle();
			int column = i % columns;
			if (parent.isRightToLeft()) {
				// Right to left mirrors only the columns; rows still run top to bottom.
				column = columns - 1 - column;
			}
			child.setX(left + column * cellWidth + cs.getMargin(false, 1));
			child.setY(top + (i / columns) * cellHeight + cs.getMargin(false, 0));
			// Clamped at 0, so margins wider than the cell give no negative size.
			child.setWidth(Math.max(0, cellWidth - cs.getMargin(false, 1) - cs.getMargin(false, 3)));
			child.setHeight(Math.max(0, cellHeight - cs.getMargin(false, 0) - cs.getMargin(false, 2)));
		}
	}

	/**
	 * Every cell is as big as the widest and the highest child with its margins.
	 */
	public final Extent preferredSize(Widget parent) {
		int cellWidth = 0;
		int cellHeight = 0;
		for (int i = 0; i < parent.getChildCount(); i++) {
			Element child = parent.getChild(i);
			Attribute cs = child.getStyle();
			cellWidth = Math.max(cellWidth, child.getPreferredWidth() + cs.getMargin(false, 1) + cs.getMargin(false, 3));
			cellHeight = Math.max(cellHeight, child.getPreferredHeight() + cs.getMargin(false, 0) + cs.getMargin(false, 2));
		}
		Attribute style = parent.getStyle();
		// E.g. 5 children in 2 columns with 40x20 cells: 3 rows, 80 by 60 plus padding.
		return new Extent(cellWidth * columns + style.getPadding(false, 1) + style.getPadding(false, 3),
				cellHeight * rowCount(parent) + style.getPadding(false, 0) + style.getPadding(false, 2));
	}
}
