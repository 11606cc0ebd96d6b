/*
 * Builds Widgets of fixed-size Block children, lays them out with setWidth, setHeight and
 * revalidate, and checks each child's bounds and the preferred size. Every expected number follows
 * from the padding, margins and sizes set in each test. The last two tests check how padding is
 * read from a style map, and how Attribute sides and focus styles are picked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Where the layouts put elements, and the style rules they rest on.
 */
public class LayoutTest {

	/** An element that asks for a fixed size. */
	private static final class Block extends Element {
		private final int w;
		private final int h;

		Block(int w, int h) {
			this.w = w;
			this.h = h;
		}

		protected Extent getBounds() {
			return new Extent(w, h);
		}
	}

	private static void assertBounds(Element e, int x, int y, int w, int h) {
		assertEquals("x", x, e.getX());
		assertEquals("y", y, e.getY());
		assertEquals("width", w, e.getWidth());
		assertEquals("height", h, e.getHeight());
	}

	@Test
	public void borderLayoutFillsSidesThenCentreWithinPaddingAndMargins() {
		Widget w = new Widget(new BorderLayoutManager());
		w.getStyle().setPadding(4, 4, 4, 4);
		Block north = new Block(50, 20);
		north.getStyle().setMargin(1, 1, 1, 1);
		Block south = new Block(30, 10);
		Block east = new Block(25, 5);
		Block west = new Block(15, 5);
		Block centre = new Block(10, 10);
		w.add("Center", centre);
		w.add("North", north);
		w.add("South", south);
		w.add("East", east);
		w.add("West", west);
		w.setWidth(100);
		w.setHeight(200);
		w.revalidate();
		// Padding 4 leaves a 92 by 192 inner area at (4, 4). North's margin of 1 moves it to (5,
		// 5) and narrows it to 90; with its margins it takes 22 rows, so the sides start at 4 + 22
		// = 26.
		assertBounds(north, 5, 5, 90, 20);
		// South sits on the bottom padding at 196 - 10 = 186, across the full inner width of 92.
		assertBounds(south, 4, 186, 92, 10);
		// The sides fill the height between north and south, 186 - 26 = 160, and east sits against
		// the right padding at 96 - 25 = 71.
		assertBounds(east, 71, 26, 25, 160);
		assertBounds(west, 4, 26, 15, 160);
		// The centre takes what is left between the sides, from 4 + 15 = 19 to 71, so its width is
		// 52.
		assertBounds(centre, 19, 26, 52, 160);
		// Preferred: the widest row (north with margins) and the heights stacked, plus padding.
		assertEquals(52 + 8, w.getPreferredWidth());
		// The middle row counts once at its tallest, the centre's 10, since east and west ask for
		// only 5.
		assertEquals(22 + 10 + 10 + 8, w.getPreferredHeight());
	}

	@Test
	public void borderLayoutReplacesTheElementAtAPlace() {
		Widget w = new Widget(new BorderLayoutManager());
		Block first = new Block(1, 1);
		w.add("North", first);
		w.add("North", new Block(2, 2));
		assertEquals(1, w.getChildCount());
		assertEquals(null, first.getBackground());
	}

	@Test
	public void stackLayoutStacksDownAndCutsWhatOverflows() {
		Widget w = new Widget(new StackLayout(2));
		w.getStyle().setPadding(2, 2, 2, 2);
		Block a = new Block(40, 10);
		a.getStyle().setMargin(1, 1, 1, 1);
		Block b = new Block(40, 30);
		Block c = new Block(40, 30);
		w.add(a);
		w.add(b);
		w.add(c);
		w.setWidth(100);
		w.setHeight(50);
		w.revalidate();
		// The inner area is 96 by 46 at (2, 2). The margin puts a at (3, 3) with width 94, and b
		// starts below a's 10 rows plus two margin rows, at 2 + 12 = 14.
		assertBounds(a, 3, 3, 94, 10);
		assertBounds(b, 2, 14, 96, 30);
		// c starts at 44, but the bottom padding begins at 48, so its 30 rows are cut to 2.
		assertBounds(c, 2, 44, 96, 2);
		// The preferred size ignores the cut: the widest child with margins is 42, the heights sum
		// to 12 + 30 + 30, and the padding adds 4 to each.
		assertEquals(42 + 4, w.getPreferredWidth());
		assertEquals(12 + 30 + 30 + 4, w.getPreferredHeight());
	}

	@Test
	public void stackLayoutOnAnotherAxisStacksAcross() {
		Widget w = new Widget(new StackLayout(1));
		Block a = new Block(40, 10);
		Block b = new Block(30, 20);
		w.add(a);
		w.add(b);
		w.setWidth(100);
		w.setHeight(50);
		w.revalidate();
		// Axis 1 places the children side by side at their own widths and stretches each to the
		// full height of 50, so b starts where a ends, at 40.
		assertBounds(a, 0, 0, 40, 50);
		assertBounds(b, 40, 0, 30, 50);
		assertEquals(70, w.getPreferredWidth());
	}

	@Test
	public void stylePaddingIsReadInDecimalAsMarginIs() {
		ParameterMap text = new ParameterMap();
		text.put("padding", "10");
		ParameterMap style = new ParameterMap();
		style.put("text", text);
		assertEquals(10, WidgetStyles.text(style).normalStyle.getPadding(0));
	}

	@Test
	public void styleSidesMirrorForRightToLeftAndFollowTheFocus() {
		Attribute s = new Attribute();
		s.setPadding(1, 2, 3, 4);
		s.setMargin(5, 6, 7, 8);
		assertEquals(1, s.getPadding(0));
		// With setPadding(1, 2, 3, 4), index 0 gives the first value and index 2 the second.
		assertEquals(2, s.getPadding(2));
		// The boolean form at index 1 gives the third value when false and the fourth when true;
		// margins follow the same rule, giving 7 and 8.
		assertEquals(3, s.getPadding(false, 1));
		assertEquals(4, s.getPadding(true, 1));
		assertEquals(7, s.getMargin(false, 1));
		assertEquals(8, s.getMargin(true, 1));
		// The copy constructor carries the margins over: index 2 of the copy gives 6, the second
		// margin value.
		assertEquals(6, new Attribute(s).getMargin(2));

		Element e = new Block(1, 1);
		Attribute normal = new Attribute();
		Attribute focused = new Attribute();
		e.setBackground(normal);
		e.setForeground(focused);
		// getStyle returns the background style while unfocused and the foreground style once
		// setFocused(true) is called.
		assertEquals(normal, e.getStyle());
		e.setFocused(true);
		assertEquals(focused, e.getStyle());
		e.setOpaque(false);
		// setOpaque(false) sets the transparency of both styles to 0.
		assertEquals(0, normal.getTransparency());
		assertEquals(0, focused.getTransparency());
	}
}
