package unnamed;

/**
 * Draws and measures box, item, label and cell elements with the text
 * backend.
 * <p>
 * Margin and padding sides are indexed 0 (top), 1 (left), 2 (bottom) and
 * 3 (right). Horizontal alignments use 1 (left), 3 (right) and 4 (center).
 */
public class TextRenderer extends BaseRenderer implements ArrayNode {
	private boolean enabled = true;

	/**
	 * Binds this renderer to the element if it is a box element.
	 */
	@Override
	public final void dispatch(Element element) {
		if (enabled) {
			if (element instanceof BoxElement) {
				((BoxElement)element).setRenderer(this);
			}
		}
	}

	/**
	 * Rendering method for ItemElement elements, drawn with their display icon.
	 */
	@Override
	public final void drawItem(Painter target, ItemElement item) {
		layoutBox(target, item, item.getCurrentSkin(), null, 0);
	}

	/**
	 * Rendering method for BoxElement elements.
	 */
	@Override
	public final void drawBox(Painter target, BoxElement box) {
		layoutBox(target, box, box.getIcon(), null, 0);
	}

	@Override
	public final void drawLabel(Painter target, LabelElement label) {
		dispatch(label);

		final int rows = label.getRowCount();
		int clipX = target.getClipX(), clipY = target.getClipY();
		int clipWidth = target.getClipWidth(), clipHeight = target.getClipHeight();

		Font tf = label.getStyle().getFont();
		int lineHeight = tf.getHeight();
		int align = label.getAlignment();

		int leftEdge;
		int rightEdge;

		leftEdge = label.getStyle().getPadding(label.isRightToLeft(), 1);
		rightEdge = label.getStyle().getPadding(label.isRightToLeft(), 3);

		final int y = label.getStyle().getPadding(false, 0);
		boolean prevVisible = false;

		for (int i = 0; i < rows; i++) {
			// Each row sits one line height plus the row spacing below the last, starting at the
			// top margin; with height 12, spacing 2 and top margin 3, row 2 starts at y + 3 + 28.
			int boxY = label.getY() + y + (lineHeight + label.getRowSpacing()) * i;
			int boxX = label.getX() + leftEdge;

			// Rows are tested against the painter's current area; once a visible row has been
			// drawn, the first hidden row ends the loop, because rows only move down.
			if (Geometry.intersects(boxX, boxY, label.getWidth(), lineHeight, clipX, clipY, clipWidth, clipHeight)) {
				prevVisible = true;

				String txt = label.getLine(i);
				String shown = "";

				// Flag 0x10000 masks the text
				if (((label.getFlags() & 0x10000) != 0)) {
					for (int n = 0; n < txt.length(); n++) {
						shown = shown + "*";
					}
				} else {
					shown = txt;
				}

				switch (align) {
				case 3:
					// Right alignment places the end of the text at the right margin.
					boxX = label.getX() + label.getWidth() - rightEdge - tf.getStringWidth(shown);
					break;
				case 4:
					// Centering divides the free space left after both margins and the text; text
					// wider than the box gives a negative offset and starts left of the margin.
					boxX = boxX + ((label.getWidth() - leftEdge - rightEdge - tf.getStringWidth(shown)) / 2);
					break;
				}

				target.drawString(shown, boxX, boxY);
			} else {
				if (prevVisible) {
					// The visible rows have all been drawn
					break;
				}
			}
		}
	}

	/**
	 * Measures an item element from its text and the largest of its normal,
	 * hover and disabled icons.
	 */
	@Override
	public final Extent measureItem(ItemElement item) {
		return measureBoxContent(item, new Icon[] {
			item.getIcon(), item.getNormalSkin(), item.getPressedSkin(), }, null);
	}

	@Override
	public final Extent measureBox(BoxElement box) {
		return measureBoxContent(box, new Icon[] {
			box.getIcon()
		}, null);
	}

	/**
	 * Measure a box that contains text and icons.
	 * <p>
	 * The icon extent is the largest of all passed icons; the gap is only
	 * added when the first icon and some text are present.
	 */
	private static Extent measureBoxContent(BoxElement box, final Icon icons[], Icon larger) {
		int w = 0, h = 0;
		Attribute style = box.getStyle();
		final int gap = box.getIconGap();

		for (int i = 0; i < icons.length; i++) {
			Icon icon;

			icon = icons[i];

			if (icon != null) {
				w = Math.max(w, icon.getWidth());
				h = Math.max(h, icon.getHeight());
			}
		}

		String txt = box.getText();
		Font font = style.getFont();

		// A missing font falls back to the default so measuring still returns a size.
		if (font == null) {
			System.out.println("Missing font for " + box);
			font = Font.getDefault();
		}

		if (txt != null && txt.length() > 0) {
			// Alignments 0 and 2 stack the text and icon, so heights add and widths take the max;
			// 1 and 3 put them side by side, so widths add and heights take the max.
			switch (box.getVerticalAlign()) {
			case 0:
			case 2:
				w = Math.max(w, font.getStringWidth(txt));
				h += font.getHeight();
				break;

			case 1:
			case 3:
				w += font.getStringWidth(txt);
				h = Math.max(h, font.getHeight());
				break;
			}
		}

		// The gap is counted only for the first icon; hover and disabled icons widen the extent
		// but never add a gap on their own.
		if (icons[0] != null && txt != null && txt.length() > 0) {
			switch (box.getVerticalAlign()) {
			case 0:
			case 2:
				h += gap;
				break;

			case 1:
			case 3:
				w += gap;
				break;
			}
		}

		// Margins are added only on an axis with content, so an empty box measures 0 by 0.
		if (h != 0)
			h += style.getPadding(false, 0) + style.getPadding(false, 2);
		if (w != 0)
			w += style.getPadding(box.isRightToLeft(), 3) + style.getPadding(box.isRightToLeft(), 1);

		return new Extent(w, h);
	}

	/**
	 * Measures a cell group by rendering up to five of its items, plus the
	 * first item in its selected state.
	 */
	@Override
	public final Extent measureGroup(Cell cell) {
		int w = 0, h = 0;
		int maxW, maxH;
		Attribute itemStyle = null;
		Attribute contentsStyle;

		final ItemList children = cell.getItems();
		final int childCount = children.size();
		final int nchildren = Math.max(childCount, 0);

		Object pclass = null;

		if (pclass != null) {
			CellRenderer render = cell.getRenderer();

			Element prototypeItem;
			prototypeItem = render.getCellComponent(cell, pclass, 0, false);

			h = prototypeItem.getPreferredHeight();
			w = prototypeItem.getPreferredWidth();

			itemStyle = prototypeItem.getStyle();

			prototypeItem = render.getCellComponent(cell, pclass, 0, true);
			contentsStyle = prototypeItem.getStyle();

			maxH = Math.max(h, prototypeItem.getPreferredHeight());
			maxW = Math.max(w, prototypeItem.getPreferredWidth());
		} else {
			// At most five items are rendered for measuring, to bound the cost on long lists.
			int firstChildren = Math.min(5, nchildren);

			// Missing items are measured with the first item
			Object firstItem = null;

			if (children.size() > 0 && firstItem == null) {
				firstItem = children.get(0);
			}

			CellRenderer render = cell.getRenderer();

			for (int i = 0; i < firstChildren; i++) {
				// This index is always below the item count here, since the loop bound is capped
				// by it.
				Object item = (i < children.size()) ? children.get(i) : firstItem;

				Element test = render.getCellComponent(cell, item, i, false);
				itemStyle = test.getStyle();

				h = Math.max(h, test.getPreferredHeight());
				w = Math.max(w, test.getPreferredWidth());
			}

			contentsStyle = itemStyle;
			maxH = h;
			maxW = w;

			if (children.size() > 0) {
				Element test;

				// The first item is rendered again in its selected state, because that state can
				// need a larger size than the normal one.
				test = render.getCellComponent(cell, children.get(0), 0, true);
				maxH = Math.max(h, test.getPreferredHeight());
				maxW = Math.max(w, test.getPreferredWidth());
				contentsStyle = test.getStyle();
			}
		}

		// Padding is added only once an item has been rendered; an empty list leaves the sizes
		// unpadded.
		if (itemStyle != null) {
			maxW += contentsStyle.getMargin(false, 1) + contentsStyle.getMargin(false, 3);
			maxH += contentsStyle.getMargin(false, 0) + contentsStyle.getMargin(false, 2);
			w += itemStyle.getMargin(false, 1) + itemStyle.getMargin(false, 3);
			h += itemStyle.getMargin(false, 0) + itemStyle.getMargin(false, 2);
		}

		Attribute style;
		style = cell.getStyle();
		int verticalPadding = (style.getPadding(false, 0) + style.getPadding(false, 2));
		int horizontalPadding = (style.getPadding(false, 3) + style.getPadding(false, 1));

		// An empty cell measures as its margins alone.
		if (nchildren == 0) {
			return new Extent(horizontalPadding, verticalPadding);
		}

		if (0 > 1) {
			final int wrapSpacing = cell.getStyle().getFont().getHeight() + 0x2;
			return new Extent(wrapSpacing + maxW + horizontalPadding, maxH + verticalPadding);
		}

		// The height is one maximal row plus the unselected row height and spacing for every
		// further item; with 4 items, max height 20, row height 18 and spacing 2 that is 20 + 3 *
		// 20 plus the margins.
		return new Extent(maxW + horizontalPadding, maxH + (h + cell.getSpacing()) * (nchildren - 1) + verticalPadding);
	}

	/**
	 * Measures a label from its text or fill string and its row count.
	 * 
	 * @param elem
	 *            the label to measure
	 * @param textPass
	 *            true to use the wrap count and false to use the row count
	 */
	public final Extent measureLabelMode(LabelElement elem, boolean textPass) {
		int maxW = 0, maxH = 0;

		Font tf = elem.getStyle().getFont();
		String txt;

		if (elem.getLayoutMode() == 1) {
			txt = elem.getText();
			maxW = tf.getStringWidth(txt);
		} else {
			int mw = tf.getCharWidth(LabelElement.getFillString()) * elem.getRepeat();
			maxW = mw;
		}

		int rows = textPass ? elem.getWrapCount() : elem.getRowCount();
		// Each row is given two extra pixels; the later max with the plain height can never exceed
		// this value for a non-negative row count.
		maxH = (tf.getHeight() + 2) * rows;

		String fillText = "";

		// The fill string is repeated once per repeat, so its measured width also counts kerning
		// between the copies.
		for (int i = 0; i < elem.getRepeat(); i++) {
			fillText = fillText + LabelElement.getFillString();
		}

		if (elem.getRepeat() > 0) {
			maxW = Math.max(maxW, tf.getStringWidth(fillText));
		}

		maxH = Math.max(maxH, tf.getHeight() * rows);

		Extent s = new Extent(maxW + elem.getStyle().getPadding(false, 3) + elem.getStyle().getPadding(false, 1), maxH
				+ elem.getStyle().getPadding(false, 0) + elem.getStyle().getPadding(false, 2));
		return s;
	}

	/**
	 * Swaps left and right alignment for right-to-left elements.
	 */
	private static int swapAlignAxis(Element elem, int orient) {
		// Only left (1) and right (3) swap; center (4) and vertical values such as 0 and 2 pass
		// through unchanged.
		if (elem.isRightToLeft()) {
			switch (orient) {
			case 1:
				return 3;
			case 3:
				return 1;
			}
		}

		return orient;
	}

	/**
	 * Positions the text and icon of a box element according to its
	 * horizontal and vertical alignment and draws them.
	 */
	private void layoutBox(Painter target, BoxElement elem, Icon icon, Icon focusIcon, int colorMode) {
		dispatch(elem);

		final int gap = elem.getIconGap();
		String label = elem.getText();

		Attribute style;
		style = elem.getStyle();
		int leftEdge = style.getPadding(elem.isRightToLeft(), 1);
		int rightEdge = style.getPadding(elem.isRightToLeft(), 3);

		Font tf = style.getFont();
		int lineHeight = 0;

		if (label == null)
			label = "";

		if (label.length() > 0)
			lineHeight = tf.getHeight();

		int x = elem.getX() + elem.getStyle().getPadding(elem.isRightToLeft(), 1);
		int y = elem.getY() + elem.getStyle().getPadding(false, 0);

		int horiz = swapAlignAxis(elem, elem.getHorizontalAlign());
		int vert = swapAlignAxis(elem, elem.getVerticalAlign());

		// Vertical centering is absorbed into the y value.
		if (horiz == 1) {
			switch (vert) {
			case 0:
			case 2:
				{
					y += (elem.getHeight() - (elem.getStyle().getPadding(false, 0)
							+ elem.getStyle().getPadding(false, 2)
							+ ((icon != null ? icon.getHeight() + gap : 0)) + lineHeight)) / 2;
				}
				break;
			case 1:
			case 3:
				{
					y += ((elem.getHeight()
							- (elem.getStyle().getPadding(false, 0)
									+ elem.getStyle().getPadding(false, 2)
									+ Math.max((icon != null ? icon.getHeight() : 0), lineHeight))) / 2);
				}
				break;
			}
		} else if (horiz == 4) {
			switch (vert) {
			case 0:
			case 2:
				{
					// Centered and right-aligned x is never allowed left of the left margin, so
					// oversized content starts at the margin rather than outside the box.
					x = Math.max(
							x
									+ (elem.getWidth() - (leftEdge + 0 + rightEdge + Math.max(
											(icon != null ? icon.getWidth() : 0), tf.getStringWidth(label)))) / 2,
							elem.getX() + leftEdge);
					y += (elem.getHeight() - (style.getPadding(false, 0) + style.getPadding(false, 2)
							+ ((icon != null ? icon.getHeight() + gap : 0)) + lineHeight)) / 2;
				}
				break;
			case 1:
			case 3:
				{
					x = Math.max(
							x
									+ (elem.getWidth() - (leftEdge + 0 + rightEdge
											+ (icon != null ? icon.getWidth() : 0) + tf.getStringWidth(label))) / 2,
							elem.getX() + leftEdge);
					y += (elem.getHeight() - (style.getPadding(false, 0) + style.getPadding(false, 2)
							+ Math.max((icon != null ? icon.getHeight() : 0), lineHeight))) / 2;
				}
				break;
			}
		} else if (horiz == 3) {
			switch (vert) {
			case 0:
			case 2:
				{
					x = Math.max(
							elem.getX()
									+ elem.getWidth()
									- rightEdge
									- Math.max((icon != null ? icon.getWidth() : 0), tf.getStringWidth(label)),
							elem.getX() + leftEdge);
					y += (elem.getHeight() - (style.getPadding(false, 0) + style.getPadding(false, 2)
							+ ((icon != null ? icon.getHeight() + gap : 0)) + lineHeight)) / 2;
				}
				break;
			case 1:
			case 3:
				{
					x = elem.getX() + elem.getWidth() - rightEdge;
					// The icon is placed before the text, so it pushes the text over.
					x -= (((icon != null ? icon.getWidth() + gap : 0) + tf.getStringWidth(label)));

					if (elem.isRightToLeft() == false) {
						x = Math.max(x, elem.getX() + leftEdge);
					} else {
						x = Math.max(x, elem.getX() + leftEdge);
					}

					y += (elem.getHeight() - (style.getPadding(false, 0) + style.getPadding(false, 2)
							+ Math.max((icon != null ? icon.getHeight() : 0), lineHeight))) / 2;
				}
				break;
			}
		}

		// With a side-by-side icon, the icon width is taken from the text width so the text is
		// clipped before it.
		int boxW = elem.getWidth() - style.getPadding(false, 3) - style.getPadding(false, 1);

		if (icon != null && (vert == 3 || vert == 1)) {
			boxW -= icon.getWidth();
		}

		if (icon == null) {
			drawTextClipped(target, elem, label, x, y, boxW);
		} else {
			layoutIconBox(target, elem, icon, focusIcon, vert, gap, label, tf, lineHeight, x, y, boxW);
		}
	}

	private void layoutIconBox(Painter target, BoxElement elem, Icon mainIcon, Icon focusIcon, int vert,
			final int gap, String label, Font tf, int lineHeight, int x, int y, int boxW) {
		int textW = 0; // clipped text width, used for centering icons
		int textW2 = 0; // full text width

		textW = Math.min(boxW, tf.getStringWidth(label));
		textW2 = tf.getStringWidth(label);

		int iconW, iconH;

		iconW = mainIcon.getWidth();
		iconH = mainIcon.getHeight();

		switch (vert) {
		case 0:
			// When the icon is wider than the text, the text is centered over the icon; otherwise
			// the icon is centered under the clipped text width.
			if (iconW > textW2) {
				int dx = (iconW - textW2) / 2;

				drawTextClipped(target, elem, label, x + dx, y, boxW);
				target.paint(mainIcon, x, y + lineHeight + gap);
			} else {
				int dx = (textW - iconW) / 2;

				drawTextClipped(target, elem, label, x, y, boxW);
				target.paint(mainIcon, x + dx, y + lineHeight + gap);
			}
			break;

		case 2:
			if (iconW > textW2) {
				int ds = (iconW - textW2) / 2;
				target.paint(mainIcon, x, y);
				drawTextClipped(target, elem, label, x + ds, y + iconH + gap, boxW);
			} else {
				int ds = (textW - iconW) / 2;

				target.paint(mainIcon, x + ds, y);
				drawTextClipped(target, elem, label, x, y + iconH + gap, boxW);
			}
			break;

		case 3:
			// A taller icon sets the row height and the text is placed by drawAligned; a taller
			// line instead moves the icon down to center it.
			if (iconH > lineHeight) {
				int ds = (iconH - lineHeight) / 2;
				target.paint(mainIcon, x, y);

				drawAligned(target, elem, label, x + iconW + gap, y, ds, iconH, boxW, lineHeight, 0);
			} else {
				int ds = (lineHeight - iconH) / 2;

				target.paint(mainIcon, x, y + ds);
				drawTextClipped(target, elem, label, x + iconW + gap, y, boxW);
			}
			break;

		case 1:
			if (iconH > lineHeight) {
				int ds = (iconH - lineHeight) / 2;
				// The returned clipped width places the icon right after the text actually drawn.
				int dx = drawAligned(target, elem, label, x, y, ds, iconH, boxW, lineHeight, 0);

				// The icon follows the drawn text
				target.paint(mainIcon, x + dx + gap, y);
			} else {
				int ds = (lineHeight - iconH) / 2;

				int dx = drawTextClipped(target, elem, label, x, y, boxW);

				// The icon follows the drawn text
				target.paint(mainIcon, x + dx + gap, y + ds);
			}
			break;
		}
	}

	/**
	 * Draws text beside a taller icon according to the text alignment: 0
	 * draws it at the top, 4 centers it in the block, anything else offsets
	 * it by dy.
	 * 
	 * @param target
	 *            Painter context
	 * @param elem
	 *            the element being drawn
	 * @param label
	 *            the text to draw
	 * @param x
	 *            the x position of the text
	 * @param y
	 *            the top of the block
	 * @param dy
	 *            the vertical offset used by the default alignment
	 * @param blockH
	 *            the height of the block
	 * @param noOverflowW
	 *            the maximum displayable text width
	 * @param lineH
	 *            the height of the text line
	 * @param sdx
	 *            unused
	 * @return the drawn width of the text
	 */
	private int drawAligned(Painter target, BoxElement elem, String label, int x, int y, int dy,
			int blockH, int noOverflowW, int lineH, int sdx) {
		switch (elem.getTextAlignment()) {
		case 0:
			return drawTextClipped(target, elem, label, x, y, noOverflowW);

		case 4:
			return drawTextClipped(target, elem, label, x, y + (blockH / 2) - (lineH / 2), noOverflowW);

		default:
			return drawTextClipped(target, elem, label, x, y + dy, noOverflowW);
		}
	}

	/**
	 * Draws a single line of text clipped to the given width, keeping the
	 * scroll offset of editable elements in range and truncating with "..."
	 * when the element asks for it. The previous clip is restored afterwards.
	 * 
	 * @return the drawn width, at most the given width
	 */
	private int drawTextClipped(Painter target, BoxElement elem, String str, int x, int y,
			int width) {
		Attribute style = elem.getStyle();
		int prevX = target.getClipX();
		int prevY = target.getClipY();
		int prevW = target.getClipWidth();
		int prevH = target.getClipHeight();

		Font tf = style.getFont();

		target.clipRect(x, prevY, width, prevH);

		if (elem.isEditable()) {
			// A positive scroll offset larger than the box width is pulled back, and a negative
			// offset that would push the whole text past the left edge is reset to the width, so
			// some of the text stays reachable.
			if (elem.getScrollOffset() > 0) {
				if (elem.getScrollOffset() > width) {
					elem.setScrollOffset(x - elem.getX() - tf.getStringWidth(str));
				}
			} else if (elem.getScrollOffset() + tf.getStringWidth(str) < 0) {
				elem.setScrollOffset(width);
			}
		}

		int wstr;
		String string = str;

		Font font = elem.getStyle().getFont();

		// Truncation and shifting only apply when the text is wider than the box and the width is
		// positive; editable left-to-right text is left whole so its scroll offset can move it.
		if ((!elem.isEditable() || elem.isRightToLeft()) && (wstr = font.getStringWidth(string)) > width && width > 0) {
			if (elem.isRightToLeft()) {
				if (elem.isEditable() == false) {
					if (elem.isTruncated()) {
						final String suffix = "...";
						int suffixWidth = font.getStringWidth(suffix);

						target.drawString(suffix, elem.getScrollOffset() + x, y);

						target.clipRect(elem.getScrollOffset() + x + suffixWidth, y, width - suffixWidth, font.getHeight());
					}
				}

				// Right-to-left text is shifted so that its end stays visible
				x = x - wstr + width;
			} else {
				if (elem.isTruncated()) {
					// Grow the visible prefix while it still fits with "..."
					String suffix = "...";

					int i = 1;
					// This assumes a non-empty string; an empty string is never wider than a
					// positive width, so it cannot reach this branch.
					String prefix = string.substring(0, 1);
					int suffixWidth = font.getStringWidth(suffix);

					// The loop stops when the prefix plus "..." no longer fits or the string runs
					// out; the kept prefix is then one character shorter than the last tried, so
					// for a 3-character string that never overflows the result is the first 2
					// characters plus "...".
					while (font.getStringWidth(prefix) + suffixWidth < width) {
						i++;

						if (i >= string.length())
							break;

						prefix = string.substring(0, i);
					}

					str = string.substring(0, i - 1) + suffix;

					string = str;
				}
			}
		}

		target.drawString(string, elem.getScrollOffset() + x, y);

		// The returned width is capped at the box width, so an icon placed after the text never
		// starts beyond the clip.
		final int c = Math.min(font.getStringWidth(string), width);

		// Restore the previous clip
		target.setClip(prevX, prevY, prevW, prevH);

		return c;
	}

	/**
	 * Returns the text of a label as displayed: masked with "*" when flag
	 * 0x10000 is set, optionally leaving the last character visible.
	 */
	private static String toText(LabelElement elem) {
		String txt = elem.getText();
		String shown = "";

		if ((elem.getFlags() & 0x10000) != 0) {
			if (elem.isLastCharVisible()) {
				// An empty text stays empty even when the last character should be visible.
				if (txt.length() > 0) {
					for (int n = 0; n < txt.length() - 1; n++) {
						shown = shown + "*";
					}
					shown = shown + txt.charAt(txt.length() - 1);
				}
			} else {
				for (int n = 0; n < txt.length(); n++) {
					shown = shown + "*";
				}
			}
		} else {
			shown = txt;
		}

		return shown;
	}

	/**
	 * Draws an editable single-line caption with its optional hint text.
	 */
	@Override
	public final void drawCaption(Painter target, LabelElement label) {
		dispatch(label);

		String txt = toText(label);
		Attribute style = label.getStyle();
		int scroll = 0;

		int pos = label.getCaretIndex();
		Font tf = style.getFont();

		int align = label.getAlignment();

		String hint = label.getHintText();
		int hintWidth = tf.getStringWidth(hint);

		if (label.isHintHidden() || ExecutionContext.getInstance().isPasswordHidden()) {
			hint = "";
			hintWidth = 0;
		}

		if (align == 1) {
			// Keep the cursor within the element if possible
			if (pos > 0) {

				int cpos = tf.getStringWidth(txt.substring(0, pos));
				int cur = label.getX() + (style.getPadding(label.isRightToLeft(), 1) + cpos);

				if (hintWidth > 0 && label.getIcons() != null && label.getIcons().length == 1)
					hintWidth = 0;

				// Scrolling toward the caret only happens when the element is wider than two line
				// heights.
				if (label.isScrollable() && label.getWidth() > (tf.getHeight() << 1)) {
					if (cur >= label.getWidth() - hintWidth - style.getPadding(label.isRightToLeft(), 1)) {
						scroll = 0;

						// The offset steps one pixel at a time until the caret lies inside the
						// width less the hint and twice the left margin.
						while ((scroll + cpos) >= (label.getWidth() - hintWidth - (style.getPadding(label.isRightToLeft(), 1) << 1))) {
							scroll--;
						}
					}
				}
			}

			pos = label.getX() + scroll + style.getPadding(label.isRightToLeft(), 1);
		} else {
			// The text is anchored at the right edge; scroll keeps the caret
			// between the hint and the right margin.
			int cpos = caretX(label);

			int leftLimit = label.getX() + (style.getPadding(false, 1) + hintWidth);
			int rightLimit = label.getX() + label.getWidth() - style.getPadding(false, 3);

			// A caret left of the hint area or right of the right margin is shifted back by
			// exactly the overshoot.
			if (cpos < leftLimit) {
				scroll = leftLimit - cpos;
			} else if (cpos > rightLimit) {
				scroll = rightLimit - cpos;
			}

			pos = label.getX() + label.getWidth() - style.getPadding(false, 3) - tf.getStringWidth(txt) + scroll;

		}

		target.drawString(txt, pos, label.getY() + style.getPadding(false, 0));

		// The hint is only drawn when there is at least twice its width of room
		if (hintWidth > 0 && label.getIcons() != null && label.getIcons().length > 1
				&& (label.isIconVisible() && (label.getWidth() / 2) > hintWidth)) {
			int hintX = label.getX() + style.getPadding(label.isRightToLeft(), 1);

			if (((label.isRightToLeft() == false) && (label.getIconPosition() == 1))
					|| (label.isRightToLeft() == true && (label.getIconPosition() == 3))) {
				hintX = hintX + label.getWidth() - hintWidth - style.getPadding(false, 3)
						- style.getPadding(false, 1);

			}

			target.setColor(style.getSelectionColor());
			target.drawShadow(hintX, label.getY() + style.getPadding(false, 0), hintWidth, label.getHeight(), (byte)0x8c);

			target.setColor(style.getTextColor());
			target.drawString(hint, hintX, label.getY() + style.getPadding(false, 0));
		}
	}

	/**
	 * Returns the x-value of the caret. For right alignment the caret is
	 * placed at a word break when word breaking is enabled, else at the caret
	 * index; otherwise the caret is scrolled back into view as drawCaption
	 * scrolls the text: when the element is scrollable and wide enough.
	 */
	private int caretX(LabelElement elem) {

		int cpos = 0;

		Attribute style;
		style = elem.getStyle();
		Font tf = style.getFont();
		String lbl = toText(elem);
		int hintWidth = tf.getStringWidth(elem.getHintText());

		if (elem.isHintHidden() || ExecutionContext.getInstance().isPasswordHidden()) {
			hintWidth = 0;
		}

		int pos = elem.getCaretIndex();
		int offset = 0;

		if (elem.getAlignment() == 3) {
			if (ExecutionContext.getInstance().isWordBreaking()) {
				// Searching from the character before the caret; -1 means no break and the caret
				// goes after the whole text.
				int i = ExecutionContext.getInstance().findBreak(lbl, pos - 1);

				if (i == -1) {
					// No break: the caret goes after the whole text
					cpos = tf.getStringWidth(lbl);
				} else {
					lbl = ExecutionContext.getInstance().normalize(lbl);

					char ch = lbl.charAt(i);

					boolean isBreak = ExecutionContext.getInstance().isWordChar(ch) || ch == ' ';

					// A non-break character moves the caret past it, so the caret lands after that
					// character.
					if (isBreak == false) {
						i++;
					}

					cpos = tf.getStringWidth(lbl.substring(0, i));
				}
			} else if (pos > 0) {
				cpos = tf.getStringWidth(lbl.substring(0, pos));
			}

			int right = elem.getX() + elem.getWidth() - style.getPadding(false, 3)
					- tf.getStringWidth(lbl);

			right += cpos;
			int lyr = 0;

			pos = right + lyr;
		} else {
			if (pos > 0) {
				cpos = tf.getStringWidth(lbl.substring(0, pos));
			}

			pos = elem.getX() + style.getPadding(elem.isRightToLeft(), 1) + cpos;

			if (elem.isScrollable() && elem.getWidth() > (tf.getHeight() << 1)) {
				if (pos >= elem.getWidth() - hintWidth - style.getPadding(elem.isRightToLeft(), 1)) {
					offset = 0;

					while ((offset + cpos) >= (elem.getWidth() - hintWidth - (style.getPadding(elem.isRightToLeft(), 1) << 1))) {
						offset--;
					}
				}
			}

			pos = (pos + offset);
		}

		return pos;
	}

	@Override
	public final void drawCaret(Painter target, LabelElement elem) {
		Attribute style = elem.getStyle();
		Font tf = style.getFont();

		int sy = elem.getY() + style.getPadding(false, 0);

		int pos = caretX(elem);
		int offset = 0;

		// For right alignment the caret is pushed right so it never sits over the hint text.
		if (elem.getAlignment() == 3) {
			final int hintWidth = elem.isHintHidden() || ExecutionContext.getInstance().isPasswordHidden() ? 0 : tf.getStringWidth(elem.getHintText());
			int right = elem.getX() + style.getPadding(false, 1) + hintWidth;

			if (pos < right) {
				offset = right - pos;
			}
		}

		// The previous pen color is restored so later drawing is not tinted with the selection
		// color.
		int pen = target.getColor();
		target.setColor(style.getSelectionColor());
		target.drawLine(pos + offset, sy, pos + offset, sy + tf.getHeight());
		target.setColor(pen);

	}

	@Override
	public final Extent measureLabel(LabelElement label) {
		return measureLabelMode(label, true);
	}

	@Override
	public final void updateSelection(Element elem) {
		if ((elem instanceof BoxElement)) {
			final BoxElement box = (BoxElement)elem;

			// Only selectable boxes are attached to the target.
			if (box.isSelectable())
				box.attach(getTarget(), true);
		}
	}

	@Override
	public final void commitEdit(Element elem) {
		if ((elem instanceof BoxElement)) {
			final BoxElement box = (BoxElement)elem;

			if (box.isEditable())
				box.commit();
		}
	}
}
