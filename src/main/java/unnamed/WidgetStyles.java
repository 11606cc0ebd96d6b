/*
 * Turns nested ParameterMap style settings into ActionPair objects, each holding a normal and a
 * focused Attribute, with one factory method per widget kind. Every public method looks up its own
 * section key in the given map and reads colours, fonts, borders, margins, padding and
 * transparency from it. When a key is absent, the value a fresh Attribute already carries is used
 * instead. Colours and border thickness go through parseColor as base-16 text, while margin,
 * padding and transparency are parsed as decimal. The private helpers styleSet, border and font
 * are shared by the public methods, and routeElements and commandList return three-element arrays
 * whose slot order callers must follow.
 */
package unnamed;

/**
 * Factory class that creates style pairs (ActionPair) from a collection of style
 * parameters.
 */
public final class WidgetStyles {

	// Styleset for Text Message-type outputs
	public static ActionPair text(ParameterMap param) {
		// A missing text section becomes an empty map, so styleSet then builds the pair entirely
		// from Attribute defaults.
		ParameterMap data = (ParameterMap) param
				.getOrElse("text", new ParameterMap());
		return styleSet(data);
	}

	// Styleset for Title-type outputs
	public static ActionPair title(ParameterMap param) {
		ParameterMap data = (ParameterMap) param.getOrElse("title",
				new ParameterMap());
		return styleSet(data);
	}

	// Styleset for QuestionText-type outputs
	public static ActionPair questionText(ParameterMap param) {
		ParameterMap data = (ParameterMap) param.getOrElse("questiontext",
				new ParameterMap());
		return styleSet(data);
	}

	// Styleset for ChoiceList-type outputs
	public static ActionPair choiceList(ParameterMap param) {
		ParameterMap data = (ParameterMap) param.getOrElse("choicelist",
				new ParameterMap());
		return styleSet(data);
	}

	// Helper method for generating ActionPair
	private static ActionPair styleSet(ParameterMap data) {
		// A null section map is replaced by an empty one, so every key below resolves to its
		// default instead of failing on lookup.
		if (data == null) {
			data = new ParameterMap();
		}
		Attribute style = new Attribute();
		// Each default is the fresh Attribute's own value written as hex text, so parseColor turns
		// it back into the same number: a value such as 0x336699 becomes "336699" and parses back
		// to 3368601.
		style.setBackgroundColor(parseColor(data.getOrElse("bgColor", Integer.toHexString(style.getBackgroundColor()))));
		style.setTextColor(parseColor(data.getOrElse("textColor", Integer.toHexString(style.getTextColor()))));
		// An absent font or border section is replaced by an empty map, and font() and border()
		// answer that with the Attribute defaults.
		style.setFont(font((ParameterMap) data.getOrElse("font", new ParameterMap())));
		style.setBorder(border((ParameterMap) data.getOrElse("border",
				new ParameterMap())));
		// Transparency is decimal text, and its default is the current value joined onto an empty
		// string, so a value of 100 becomes "100" and parses back to 100.
		style.setTransparency(Integer.parseInt((String)data.getOrElse("transparency", "" + style.getTransparency())));
		// Padding is decimal, like margin, so "10" gives 10 pixels.
		// dialog and textField read padding the same way.
		int padding = Integer.parseInt((String)data.getOrElse("padding", ""+style.getPadding(0)));
		style.setPadding(padding,padding,padding,padding);
		// Store the style attribute
		ActionPair styles = new ActionPair();
		// Both states share one Attribute object, so these outputs look the same with or without
		// focus, and a change made through either field shows in both.
		styles.normalStyle = style;
		styles.focusedStyle = style;

		return styles;
	}

	// STRUCTURAL STYLES
	// Styleset for form
	public static ActionPair form(ParameterMap param) {
		// A null param is treated as an empty map, so the form style falls back to Attribute
		// defaults.
		if (param == null) {
			param = new ParameterMap();
		}
		ParameterMap data = (ParameterMap) param.getOrElse("form",
				new ParameterMap());
		Attribute style = new Attribute();
		style.setTransparency(Integer.parseInt((String)data.getOrElse("transparency", "" + style.getTransparency())));
		
		int margin = Integer.parseInt((String)data.getOrElse("margin", "" + style.getMargin(0)));
		style.setMargin(margin, margin, margin, margin);

		// The colour is parsed before the image check because it serves both as the two colour
		// arguments of the image and as the plain background.
		int bgColor = parseColor(data.getOrElse("bgColor", Integer.toHexString(style.getBackgroundColor())));
		String bgImage = (String) data.getOrElse("bgImage", "");
		// An empty or missing bgImage leaves the clip region untouched, so only a named image gets
		// a BackgroundImage.
		if (!"".equals(bgImage)) {
			
			style.setClipRegion(new BackgroundImage(bgImage, bgColor, bgColor));
		}
		style.setBackgroundColor(bgColor);

		// Form is not affected by focus change, so the normal state's
		// styleattributes are given to the ActionPair's focused-field
		ActionPair styleSet = new ActionPair();
		styleSet.normalStyle = style;
		styleSet.focusedStyle = style;

		return styleSet;
	}

	public static ActionPair menu(ParameterMap param) {
		// menuBase reads the same menu section and supplies the base colours, font, padding,
		// margin and transparency; this method then adds the line drawn under the menu to that
		// Attribute.
		Attribute style = menuBase(param).normalStyle;
		// This check comes after menuBase, which handles a null param itself, so the later lookup
		// of the menu section also works when param is null.
		if (param == null) {
			param = new ParameterMap();
		}
		ParameterMap data = (ParameterMap) param.getOrElse("menu",
				new ParameterMap());
		// Style for the "line under menu"
		Attribute line = new Attribute();
		line.setBackgroundColor(parseColor(data.getOrElse("lineColor", Integer.toHexString(line.getBackgroundColor()))));
		// lineWidth goes through parseColor and is therefore read as base 16, so "a" gives 10 and
		// "10" gives 16; its default is the new line Attribute's first margin written as hex text.
		line.setPadding(0, parseColor(data.getOrElse("lineWidth", Integer.toHexString(line.getMargin(0)))));

		// Style only needed for line
		ActionPair lineStyles = new ActionPair();
		lineStyles.normalStyle = line;
		lineStyles.focusedStyle = line;
		// Only the normal style of lineStyles reaches MenuLine, and the pair itself is not
		// returned.
		style.setMenuLine(new MenuLine(lineStyles.normalStyle));

		// Store the style attributes
		ActionPair styles = new ActionPair();
		styles.normalStyle = style;
		styles.focusedStyle = style;
		return styles;
	}

	// Styleset for background of menu
	public static ActionPair menuBase(ParameterMap param) {
		if (param == null) {
			param = new ParameterMap();
		}
		// menuBase and menu both read the menu section, so one set of keys configures the
		// background and the line together.
		ParameterMap data = (ParameterMap) param.getOrElse("menu", new ParameterMap());
		Attribute style = new Attribute();
		style.setBackgroundColor(parseColor(data.getOrElse("bgColor", Integer.toHexString(style.getBackgroundColor()))));
		style.setTextColor(parseColor(data.getOrElse("textColor", Integer.toHexString(style.getTextColor()))));
		style.setFont(font((ParameterMap) data.getOrElse("font", new ParameterMap())));
		// Padding and margin are each one decimal number applied to all four sides, and each
		// defaults to the first side's current value.
		int padding = Integer.parseInt((String)data.getOrElse("padding", ""+style.getPadding(0)));
		style.setPadding(padding,padding,padding,padding);
		int margin = Integer.parseInt((String)data.getOrElse("margin", ""+style.getMargin(0)));
		style.setMargin(margin,margin,margin, margin);
		style.setTransparency(Integer.parseInt((String)data.getOrElse("transparency", ""+style.getTransparency())));


		// Store the style attribute
		ActionPair styles = new ActionPair();
		styles.normalStyle = style;
		styles.focusedStyle = style;
		return styles;
	}

	
	// Styleset for choice-fields
	public static ActionPair choice(ParameterMap param) {
		if (param == null) {
			param = new ParameterMap();
		}
		ParameterMap data = (ParameterMap) param.getOrElse("choice", new ParameterMap());

		// Normal-state colours use the normal prefix, while font, border and transparency are read
		// without a prefix.
		Attribute normal = new Attribute();
		normal.setBackgroundColor(parseColor(data.getOrElse("normalBgColor", Integer.toHexString(normal.getBackgroundColor()))));
		normal.setTextColor(parseColor(data.getOrElse("normalTextColor", Integer.toHexString(normal.getTextColor()))));
		normal.setFont(font((ParameterMap) data.getOrElse("font", new ParameterMap())));
		normal.setBorder(border((ParameterMap) data.getOrElse("border",new ParameterMap())));
		normal.setTransparency(Integer.parseInt((String)data.getOrElse("transparency", "" + normal.getTransparency())));


		// The focused Attribute is constructed from normal, and the selected colours default to
		// the colours just parsed for normal: with normalBgColor "cccccc" and no selectedBgColor,
		// both states get 0xcccccc.
		Attribute focused = new Attribute(normal);
		focused.setBackgroundColor(parseColor(data.getOrElse("selectedBgColor", Integer.toHexString(normal.getBackgroundColor()))));
		focused.setTextColor(parseColor(data.getOrElse("selectedTextColor", Integer.toHexString(normal.getTextColor()))));
		// The focused border does not fall back to the normal border, because a missing
		// selectedBorder gives an empty map, and border() returns the Attribute default border for
		// that.
		focused.setBorder(border((ParameterMap) data.getOrElse("selectedBorder", new ParameterMap())));
		
		// Store the style attributes
		ActionPair styles = new ActionPair();
		styles.normalStyle = normal;
		styles.focusedStyle = focused;

		return styles;
	}

	// Styleset for Image fields
	public static ActionPair image(ParameterMap param) {
		if (param == null) {
			param = new ParameterMap();
		}
		ParameterMap data = (ParameterMap) param.getOrElse("image", new ParameterMap());
		Attribute style = new Attribute();
		style.setBackgroundColor(parseColor(data.getOrElse("bgColor", Integer.toHexString(style.getBackgroundColor()))));
		style.setTransparency(Integer.parseInt((String)data.getOrElse("transparency", "" + style.getTransparency())));
		int margin = Integer.parseInt((String)data.getOrElse("margin", ""+style.getMargin(0)));
		style.setMargin(margin,margin,margin, margin);
		style.setBorder(border((ParameterMap) data.getOrElse("border",new ParameterMap())));

		// Store the style attributes
		ActionPair styles = new ActionPair();
		styles.normalStyle = style;
		styles.focusedStyle = style;

		return styles;
	}
	
	
	// Styleset for routes
	public static ActionPair route(ParameterMap param) {

		if (param == null) {
			param = new ParameterMap();
		}
		// Route reads its colours from the bgSelectedColor and fgSelectedColor keys, and the
		// single Attribute serves both states.
		ParameterMap data = (ParameterMap) param.getOrElse("route", new ParameterMap());


		Attribute style = new Attribute();
		style.setBackgroundColor(parseColor(data.getOrElse("bgSelectedColor", Integer.toHexString(style.getBackgroundColor()))));
		style.setTextColor(parseColor(data.getOrElse("fgSelectedColor", Integer.toHexString(style.getTextColor()))));
		style.setTransparency(Integer.parseInt((String)data.getOrElse("transparency", "" + style.getTransparency())));
		int margin = Integer.parseInt((String)data.getOrElse("margin", ""+style.getMargin(0)));
		style.setMargin(margin,margin,margin, margin);
		style.setBorder(border((ParameterMap) data.getOrElse("border",new ParameterMap())));

		// Store the style attributes
		ActionPair styles = new ActionPair();
		styles.normalStyle = style;
		styles.focusedStyle = style;

		return styles;
	}
	

	// Styleset for routeelements
	public static ActionPair[] routeElements(ParameterMap param)  {
		if (param == null) {
			param = new ParameterMap();
		}
		// Slot 0 holds the contents style, slot 1 the container and slot 2 the focused container,
		// and callers index by these positions.
		ActionPair[] styles = new ActionPair[3];
		ParameterMap data = (ParameterMap) param.getOrElse("routeelements", new ParameterMap());
				
		// style for the content of the container 
		ParameterMap contents = (ParameterMap) data.getOrElse("contents", new ParameterMap());
		// Contents reuse styleSet, so they take the same keys as text outputs: colours, font,
		// border, transparency and padding.
		styles[0] = styleSet(contents);
		
		// Style for the container
		ParameterMap containerData = (ParameterMap) data.getOrElse("container", new ParameterMap());
		Attribute containerStyle = new Attribute();
		containerStyle.setBackgroundColor(parseColor(containerData.getOrElse("bgColor", Integer.toHexString(containerStyle.getBackgroundColor()))));
		containerStyle.setTransparency(Integer.parseInt((String)containerData.getOrElse("transparency", "" + containerStyle.getTransparency())));
		int margin = Integer.parseInt((String)containerData.getOrElse("margin", ""+containerStyle.getMargin(0)));
		containerStyle.setMargin(margin,margin,margin, margin);
		containerStyle.setBorder(border((ParameterMap) containerData.getOrElse("border",new ParameterMap())));

		ActionPair containerStyles = new ActionPair();
		containerStyles.normalStyle = containerStyle;
		containerStyles.focusedStyle = containerStyle;
		styles[1] = containerStyles;
		
		
		// And, finally the style for the focused route container
		styles[2] = styleSet((ParameterMap) data.getOrElse("focus", new ParameterMap()));
		// styleSet reads no margin, so the focus section is looked up again here; its margin
		// defaults to the container's parsed margin, so container margin "4" with no focus margin
		// gives 4 for slot 2.
		int margin2 = Integer.parseInt((String)((ParameterMap) data.getOrElse("focus", new ParameterMap())).getOrElse("margin", ""+containerStyle.getMargin(0)));
		// styles[2].normalStyle and styles[2].focusedStyle are the same Attribute from styleSet, so the second call
		// sets the same margin again.
		styles[2].normalStyle.setMargin(margin2, margin2, margin2,margin2);
		styles[2].focusedStyle.setMargin(margin2, margin2, margin2,margin2);
		
		return styles;
	}
	
	

	public static ActionPair[] commandList(ParameterMap param) {
		if (param == null) {
			param = new ParameterMap();
		}
		// Slot 0 is the surrounding dialog, slot 1 the command labels, and slot 2 the list with
		// its focused and normal element styles.
		ActionPair[] styles = new ActionPair[3];
		ParameterMap data = (ParameterMap) param.getOrElse("commandlist", new ParameterMap());

		// DIALOG
		Attribute dialogStyle = new Attribute();
		dialogStyle.setBackgroundColor(parseColor(data.getOrElse("dialogColor", Integer.toHexString(dialogStyle.getBackgroundColor()))));
		dialogStyle.setBorder(border((ParameterMap) data.getOrElse("dialogBorder",
				new ParameterMap())));
		// The dialog padding is set to zero on every side, and no key in the section changes it.
		dialogStyle.setPadding(0, 0, 0, 0);
		ActionPair dialogSet = new ActionPair();
		dialogSet.normalStyle = dialogStyle;
		dialogSet.focusedStyle = dialogStyle;
		styles[0] = dialogSet;

		// Command labels
		Attribute labelStyle = new Attribute();
		labelStyle.setBackgroundColor(parseColor(data.getOrElse("listBgColor", Integer.toHexString(labelStyle.getBackgroundColor()))));
		labelStyle.setTextColor(parseColor(data.getOrElse("listFgColor", Integer.toHexString(labelStyle.getTextColor()))));
		int labelMargin = Integer.parseInt((String) data.getOrElse("listMargin", ""
				+ labelStyle.getMargin(0)));
		// The label margin is at least 1, so "0" or "-3" both become 1, while "5" stays 5.
		if (labelMargin <= 0) {
			labelMargin  = 1;
		}
		labelStyle.setMargin(labelMargin,labelMargin,labelMargin, labelMargin);
		ActionPair labelStyles = new ActionPair();
		labelStyles.normalStyle = labelStyle;
		labelStyles.focusedStyle = labelStyle;
		styles[1] = labelStyles;

		// And finally, create styles for command list's List
		ActionPair listStyles = new ActionPair();

		// ListElements
		Attribute textStyle = new Attribute();

		// Selected
		textStyle.setBackgroundColor(parseColor(data.getOrElse("selectedBgColor", Integer.toHexString(textStyle.getBackgroundColor()))));
		textStyle.setTextColor(parseColor(data.getOrElse("selectedFgColor", Integer.toHexString(textStyle.getTextColor()))));
		// This uses get rather than getOrElse; border() maps a null or empty map to the default
		// border, so a missing selectedBorder still yields a Border.
		textStyle.setBorder(border((ParameterMap) data.get("selectedBorder")));
		// List elements get fixed margin and padding rather than values read from the map, with
		// padding 2 on the first and third arguments only.
		textStyle.setMargin(0, 0, 0, 0);
		textStyle.setPadding(2, 0, 2, 0);
		listStyles.focusedStyle = textStyle;

		// Not selected
		textStyle = new Attribute();
		textStyle.setBackgroundColor(parseColor(data.getOrElse("normalBgColor", Integer.toHexString(textStyle.getBackgroundColor()))));
		textStyle.setTextColor(parseColor(data.getOrElse("normalFgColor", Integer.toHexString(textStyle.getTextColor()))));
		textStyle.setMargin(0, 0, 0, 0);
		textStyle.setPadding(2, 0, 2, 0);
		// Only the normal list style reads the font key, and setFont is never called on the
		// focused element style.
		textStyle.setFont(font((ParameterMap) data.getOrElse("font",
				new ParameterMap())));
		listStyles.normalStyle = textStyle;
		styles[2] = listStyles;

		return styles;
	}


	/*
	 * WIDGETS PURPOSE CONTROL WIDGETS
	 */

	public static ActionPair dialog(ParameterMap param) {
		if (param == null) {
			param = new ParameterMap();
		}
		Attribute style = new Attribute();
		// The dialog section takes the same keys as styleSet, except that font is not read here.
		ParameterMap data = (ParameterMap) param.getOrElse("dialog",
				new ParameterMap());
		style.setBackgroundColor(parseColor(data.getOrElse("bgColor", Integer.toHexString(style.getBackgroundColor()))));
		style.setTextColor(parseColor(data.getOrElse("textColor", Integer.toHexString(style.getTextColor()))));
		style.setBorder(border((ParameterMap) data.getOrElse("border",
				new ParameterMap())));

		style.setTransparency(Integer.parseInt((String)data.getOrElse("transparency", ""
						+ style.getTransparency())));
		int padding = Integer.parseInt((String)data.getOrElse("padding", ""+style.getPadding(0)));
		style.setPadding(padding, padding, padding, padding);

		// Store the style attributes
		ActionPair styles = new ActionPair();
		styles.normalStyle = style;
		styles.focusedStyle = style;
		return styles;
	}

	public static ActionPair textField(ParameterMap param) {
		if (param == null) {
			param = new ParameterMap();
		}
		// Style attributes used by widgets with focused state
		Attribute normal = new Attribute();
		ParameterMap data = (ParameterMap) param.getOrElse("textfield",
				new ParameterMap());
		normal.setBackgroundColor(parseColor(data.getOrElse("bgColor", Integer.toHexString(normal.getBackgroundColor()))));
		normal.setTextColor(parseColor(data.getOrElse("textColor", Integer.toHexString(normal.getTextColor()))));
		normal.setFont(font((ParameterMap) data.getOrElse("font", new ParameterMap())));
		normal.setBorder(border((ParameterMap) data.getOrElse("border",new ParameterMap())));

		normal.setTransparency(Integer.parseInt((String)data.getOrElse("transparency", ""
						+ normal.getTransparency())));
		int padding = Integer.parseInt((String)data.getOrElse("padding", ""+normal.getPadding(0)));
		normal.setPadding(padding, padding, padding, padding);

		// Focused is constructed from normal, and only its background and text colours are
		// overridden; those default to normal's colours, so an unset bgSelectedColor leaves the
		// focused background unchanged.
		Attribute focused = new Attribute(normal);

		focused.setBackgroundColor(parseColor(data.getOrElse("bgSelectedColor", Integer.toHexString(normal.getBackgroundColor()))));
		focused.setTextColor(parseColor(data.getOrElse("selectedTextColor", Integer.toHexString(normal.getTextColor()))));

		// Store the style attributes
		ActionPair styles = new ActionPair();
		styles.normalStyle = normal;
		styles.focusedStyle = focused;
		return styles;
	}

	public static ActionPair animatedWait(ParameterMap param) {
		if (param == null) {
			param = new ParameterMap();
		}
		Attribute style = new Attribute();

		// This reads the animatedWaitStyle section, where the text colour comes from fgColor and
		// no transparency, margin or padding is read.
		ParameterMap data = (ParameterMap) param.getOrElse("animatedWaitStyle",
				new ParameterMap());
		style.setBackgroundColor(parseColor(data.getOrElse("bgColor", Integer.toHexString(style.getBackgroundColor()))));
		style.setTextColor(parseColor(data.getOrElse("fgColor", Integer.toHexString(style.getTextColor()))));
		style.setFont(font((ParameterMap) data.getOrElse("font", new ParameterMap())));
		style.setBorder(border((ParameterMap) data.getOrElse("border",
				new ParameterMap())));

		// Store the style attributes
		ActionPair styles = new ActionPair();
		styles.normalStyle = style;
		styles.focusedStyle = style;
		return styles;
	}

	// Parses a hexadecimal string value
	private static int parseColor(Object value) {
		// Every colour value is read as base-16 with no prefix, so "ff0000" parses but "#ff0000"
		// throws NumberFormatException, so the defaults are given as hex text too. A non-String
		// value throws ClassCastException.
		return Integer.parseInt((String) value, 16);
	}

	private static Border border(ParameterMap data) {
		// A null or empty border section yields the Attribute default border, while a non-empty
		// section without borderType yields Border.none().
		if (data == null || data.size() == 0) {
			return new Attribute().defaultBorder();
		}
		String name = (String) data.getOrElse("borderType", "none");
		// Colour and thickness are both hex through parseColor: borderColor defaults to "000000",
		// which is 0, and a borderProperty of "1" gives 1 but "10" gives 16.
		int color = parseColor(data.getOrElse("borderColor", "000000"));
		int thickness = parseColor(data.getOrElse("borderProperty", "1"));

		Border border = Border.none();
		// Type names are compared in lower case, so "Line" and "LINE" match, and any other name
		// keeps Border.none().
		if ("line".equals(name.toLowerCase())) {
			border = Border.line(thickness, color);
		} else if ("round".equals(name.toLowerCase())) {
			// A round border passes thickness twice, once as each of its first two arguments.
			border = Border.round(thickness, thickness, color);
		}
		return border;
	}

	private static Font font(ParameterMap data) {
		// An empty font section yields the Attribute default font; otherwise FontFactory receives
		// the fonthandle and fontname entries, each defaulting to an empty string when missing.
		if (data == null || data.size() == 0) {
			return new Attribute().defaultFont();
		} else {
			String handle = (String) data.getOrElse("fonthandle", "");
			String fontName = (String) data.getOrElse("fontname", "");
			return FontFactory.create(handle, fontName);
		}
	}
}
