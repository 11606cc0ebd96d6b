package unnamed;

/**
 * Factory class that creates StyleSets from a collection of style
 * parameters.
 */
public final class WidgetStyles {

	// Styleset for Text Message-type outputs
	public static StyleSet text(ParameterMap param) {
		// A missing "text" section gives an empty map, so every attribute keeps its Attribute
		// default.
		ParameterMap data = (ParameterMap) param
				.getValue("text", new ParameterMap());
		return styleSet(data);
	}

	// Styleset for Title-type outputs
	public static StyleSet title(ParameterMap param) {
		ParameterMap data = (ParameterMap) param.getValue("title",
				new ParameterMap());
		return styleSet(data);
	}

	// Styleset for QuestionText-type outputs
	public static StyleSet questionText(ParameterMap param) {
		ParameterMap data = (ParameterMap) param.getValue("questiontext",
				new ParameterMap());
		return styleSet(data);
	}

	// Styleset for ChoiceList-type outputs
	public static StyleSet choiceList(ParameterMap param) {
		ParameterMap data = (ParameterMap) param.getValue("choicelist",
				new ParameterMap());
		return styleSet(data);
	}

	// Helper method for generating StyleSet
	private static StyleSet styleSet(ParameterMap data) {
		// The text-style helpers pass the cast result of getValue, which may be null, so an empty
		// map is substituted here.
		if (data == null) {
			data = new ParameterMap();
		}
		Attribute a = new Attribute();
		a.setBackgroundColor(parseColor(data.getValue("bgColor", "" + a.getBackgroundColor())));
		a.setTextColor(parseColor(data.getValue("textColor", "" + a.getTextColor())));
		a.setFont(font((ParameterMap) data.getValue("font", new ParameterMap())));
		a.setBorder(border((ParameterMap) data.getValue("border",
				new ParameterMap())));
		a.setTransparency(Integer.parseInt((String)data.getValue("transparency", "" + a.getTransparency())));
		// Padding is parsed as hex through parseColor, unlike margin, so "10" gives 16 pixels.
		// dialog and textField read padding the same way.
		int padding = parseColor(data.getValue("padding", "" + a.getPadding(0)));
		a.setPadding(padding,padding,padding,padding);
		// Store the style attribute
		StyleSet s = new StyleSet();
		// Normal and focused share one Attribute, so a change to either changes both.
		s.normal = a;
		s.focused = a;

		return s;
	}

	// STRUCTURAL STYLES
	// Styleset for form
	public static StyleSet form(ParameterMap param) {
		// A null parameter map is treated as empty, so every value falls back to its default.
		if (param == null) {
			param = new ParameterMap();
		}
		ParameterMap data = (ParameterMap) param.getValue("form",
				new ParameterMap());
		Attribute a = new Attribute();
		a.setTransparency(Integer.parseInt((String)data.getValue("transparency", "" + a.getTransparency())));
		
		int margin = Integer.parseInt((String)data.getValue("margin", "" + a.getMargin(0)));
		a.setMargin(margin, margin, margin, margin);

		int bgColor = parseColor(data.getValue("bgColor", "" + a.getBackgroundColor()));
		String bgImage = (String) data.getValue("bgImage", "");
		// A background image is set only when "bgImage" is given. It uses the background colour
		// for both of its colour arguments.
		if (!"".equals(bgImage)) {
			
			a.setBackgroundImage(new BackgroundImage(bgImage, bgColor, bgColor));
		}
		a.setBackgroundColor(bgColor);

		// Form is not affected by focus change, so the normal state's
		// styleattributes are given to the StyleSet's focused-field
		StyleSet styleSet = new StyleSet();
		styleSet.normal = a;
		styleSet.focused = a;

		return styleSet;
	}

	public static StyleSet menu(ParameterMap param) {
		// menuBase reads the same "menu" map, so the menu base and its line share one
		// configuration section.
		Attribute a = menuBase(param).normal;
		if (param == null) {
			param = new ParameterMap();
		}
		ParameterMap data = (ParameterMap) param.getValue("menu",
				new ParameterMap());
		// Style for the "line under menu"
		Attribute b = new Attribute();
		b.setBackgroundColor(parseColor(data.getValue("lineColor", ""
						+ b.getBackgroundColor())));
		// The line width falls back to the line attribute's margin and is parsed as hex.
		b.setLineWidth(0, parseColor(data.getValue("lineWidth", ""
						+ b.getMargin(0))));

		// Style only needed for line
		StyleSet lineStyles = new StyleSet();
		lineStyles.normal = b;
		lineStyles.focused = b;
		a.setMenuLine(new MenuLine(lineStyles.normal));

		// Store the style attributes
		StyleSet ss = new StyleSet();
		ss.normal = a;
		ss.focused = a;
		return ss;
	}

	// Styleset for background of menu
	public static StyleSet menuBase(ParameterMap param) {
		if (param == null) {
			param = new ParameterMap();
		}
		ParameterMap data = (ParameterMap) param.getValue("menu", new ParameterMap());
		Attribute a = new Attribute();
		a.setBackgroundColor(parseColor(data.getValue("bgColor", "" + a.getBackgroundColor())));
		a.setTextColor(parseColor(data.getValue("textColor", "" + a.getTextColor())));
		a.setFont(font((ParameterMap) data.getValue("font", new ParameterMap())));
		int padding = Integer.parseInt((String)data.getValue("padding", ""+a.getPadding(0)));
		a.setPadding(padding,padding,padding,padding);
		int margin = Integer.parseInt((String)data.getValue("margin", ""+a.getMargin(0)));
		a.setMargin(margin,margin,margin, margin);
		a.setTransparency(Integer.parseInt((String)data.getValue("transparency", ""+a.getTransparency())));


		// Store the style attribute
		StyleSet s = new StyleSet();
		s.normal = a;
		s.focused = a;
		return s;
	}

	
	// Styleset for choice-fields
	public static StyleSet choice(ParameterMap param) {
		if (param == null) {
			param = new ParameterMap();
		}
		ParameterMap data = (ParameterMap) param.getValue("choice", new ParameterMap());

		Attribute a = new Attribute();
		a.setBackgroundColor(parseColor(data.getValue("normalBgColor", "" + a.getBackgroundColor())));
		a.setTextColor(parseColor(data.getValue("normalTextColor", "" + a.getTextColor())));
		a.setFont(font((ParameterMap) data.getValue("font", new ParameterMap())));
		a.setBorder(border((ParameterMap) data.getValue("border",new ParameterMap())));
		a.setTransparency(Integer.parseInt((String)data.getValue("transparency", "" + a.getTransparency())));


		// The focused attribute starts as a copy of the normal one, so font and transparency carry
		// over, and only colours and border are replaced. The selected colours default to the
		// normal ones.
		Attribute b = new Attribute(a);
		b.setBackgroundColor(parseColor(data.getValue("selectedBgColor", "" + a.getBackgroundColor())));
		b.setTextColor(parseColor(data.getValue("selectedTextColor", "" + a.getTextColor())));
		// An empty or missing "selectedBorder" map gives the default border, not the normal
		// border.
		b.setBorder(border((ParameterMap) data.getValue("selectedBorder", new ParameterMap())));
		
		// Store the style attributes
		StyleSet ss = new StyleSet();
		ss.normal = a;
		ss.focused = b;

		return ss;
	}

	// Styleset for Image fields
	public static StyleSet image(ParameterMap param) {
		if (param == null) {
			param = new ParameterMap();
		}
		ParameterMap data = (ParameterMap) param.getValue("image", new ParameterMap());
		Attribute a = new Attribute();
		a.setBackgroundColor(parseColor(data.getValue("bgColor", "" + a.getBackgroundColor())));
		a.setTransparency(Integer.parseInt((String)data.getValue("transparency", "" + a.getTransparency())));
		int margin = Integer.parseInt((String)data.getValue("margin", ""+a.getMargin(0)));
		a.setMargin(margin,margin,margin, margin);
		a.setBorder(border((ParameterMap) data.getValue("border",new ParameterMap())));

		// Store the style attributes
		StyleSet s = new StyleSet();
		s.normal = a;
		s.focused = a;

		return s;
	}
	
	
	// Styleset for routes
	public static StyleSet route(ParameterMap param) {

		if (param == null) {
			param = new ParameterMap();
		}
		ParameterMap data = (ParameterMap) param.getValue("route", new ParameterMap());


		Attribute normalAt = new Attribute();
		// The normal style reads the "selected" colour keys, and normal and focused are the same
		// Attribute.
		normalAt.setBackgroundColor(parseColor(data.getValue("bgSelectedColor", "" + normalAt.getBackgroundColor())));
		normalAt.setTextColor(parseColor(data.getValue("fgSelectedColor", "" + normalAt.getTextColor())));
		normalAt.setTransparency(Integer.parseInt((String)data.getValue("transparency", "" + normalAt.getTransparency())));
		int margin = Integer.parseInt((String)data.getValue("margin", ""+normalAt.getMargin(0)));
		normalAt.setMargin(margin,margin,margin, margin);
		normalAt.setBorder(border((ParameterMap) data.getValue("border",new ParameterMap())));

		// Store the style attributes
		StyleSet s = new StyleSet();
		s.normal = normalAt;
		s.focused = normalAt;

		return s;
	}
	

	// Styleset for routeelements
	public static StyleSet[] routeElements(ParameterMap param)  {
		if (param == null) {
			param = new ParameterMap();
		}
		// Fixed layout: index 0 is contents, 1 is the container, 2 is the focused container.
		StyleSet[] rv = new StyleSet[3];
		ParameterMap data = (ParameterMap) param.getValue("routeelements", new ParameterMap());
				
		// style for the content of the container 
		ParameterMap contents = (ParameterMap) data.getValue("contents", new ParameterMap());
		rv[0] = styleSet(contents);
		
		// Style for the container
		ParameterMap containerData = (ParameterMap) data.getValue("container", new ParameterMap());
		Attribute normalAt = new Attribute();
		normalAt.setBackgroundColor(parseColor(containerData.getValue("bgColor", "" + normalAt.getBackgroundColor())));
		normalAt.setTransparency(Integer.parseInt((String)containerData.getValue("transparency", "" + normalAt.getTransparency())));
		int margin = Integer.parseInt((String)containerData.getValue("margin", ""+normalAt.getMargin(0)));
		normalAt.setMargin(margin,margin,margin, margin);
		normalAt.setBorder(border((ParameterMap) containerData.getValue("border",new ParameterMap())));

		StyleSet normal = new StyleSet();
		normal.normal = normalAt;
		normal.focused = normalAt;
		rv[1] = normal;
		
		
		// And, finally the style for the focused route container
		rv[2] = styleSet((ParameterMap) data.getValue("focus", new ParameterMap()));
		// The focus margin falls back to the container margin rather than to styleSet's default,
		// so an unset focus margin follows the container.
		int margin2 = Integer.parseInt((String)((ParameterMap) data.getValue("focus", new ParameterMap())).getValue("margin", ""+normalAt.getMargin(0)));
		// rv[2].normal and rv[2].focused are the same Attribute from styleSet, so the second call
		// sets the same margin again.
		rv[2].normal.setMargin(margin2, margin2, margin2,margin2);
		rv[2].focused.setMargin(margin2, margin2, margin2,margin2);
		
		return rv;
	}
	
	

	public static StyleSet[] commandList(ParameterMap param) {
		if (param == null) {
			param = new ParameterMap();
		}
		// Fixed layout: index 0 is the dialog, 1 is the labels, 2 is the list with its focused and
		// normal entries.
		StyleSet[] rv = new StyleSet[3];
		ParameterMap data = (ParameterMap) param.getValue("commandlist", new ParameterMap());

		// DIALOG
		Attribute dialogStyle = new Attribute();
		dialogStyle.setBackgroundColor(parseColor(data.getValue("dialogColor", ""
						+ dialogStyle.getBackgroundColor())));
		dialogStyle.setBorder(border((ParameterMap) data.getValue("dialogBorder",
				new ParameterMap())));
		// Padding is forced to zero and is not read from the parameters.
		dialogStyle.setPadding(0, 0, 0, 0);
		StyleSet dialogSet = new StyleSet();
		dialogSet.normal = dialogStyle;
		dialogSet.focused = dialogStyle;
		rv[0] = dialogSet;

		// Command labels
		Attribute labelStyle = new Attribute();
		labelStyle.setBackgroundColor(parseColor(data.getValue("listBgColor", ""
						+ labelStyle.getBackgroundColor())));
		labelStyle.setTextColor(parseColor(data.getValue("listFgColor", ""
						+ labelStyle.getTextColor())));
		int labelMargin = Integer.parseInt((String) data.getValue("listMargin", ""
				+ labelStyle.getMargin(0)));
		// A zero or negative list margin becomes 1, so the labels always keep at least one pixel
		// of spacing.
		if (labelMargin <= 0) {
			labelMargin  = 1;
		}
		labelStyle.setMargin(labelMargin,labelMargin,labelMargin, labelMargin);
		StyleSet selector = new StyleSet();
		selector.normal = labelStyle;
		selector.focused = labelStyle;
		rv[1] = selector;

		// And finally, create styles for command list's List
		StyleSet listStyles = new StyleSet();

		// ListElements
		Attribute textStyle = new Attribute();

		// Selected
		textStyle.setBackgroundColor(parseColor(data.getValue("selectedBgColor", ""
						+ textStyle.getBackgroundColor())));
		textStyle.setTextColor(parseColor(data.getValue("selectedFgColor", ""
						+ textStyle.getTextColor())));
		// Uses get instead of getValue, so a missing "selectedBorder" passes null, and border()
		// then returns the default border.
		textStyle.setBorder(border((ParameterMap) data.get("selectedBorder")));
		textStyle.setMargin(0, 0, 0, 0);
		// List rows have fixed spacing, 2 on two sides and 0 on the other two, whatever the
		// parameters say.
		textStyle.setPadding(2, 0, 2, 0);
		listStyles.focused = textStyle;

		// Not selected
		textStyle = new Attribute();
		textStyle.setBackgroundColor(parseColor(data.getValue("normalBgColor", ""
						+ textStyle.getBackgroundColor())));
		textStyle.setTextColor(parseColor(data.getValue("normalFgColor", ""
						+ textStyle.getTextColor())));
		textStyle.setMargin(0, 0, 0, 0);
		textStyle.setPadding(2, 0, 2, 0);
		textStyle.setFont(font((ParameterMap) data.getValue("font",
				new ParameterMap())));
		listStyles.normal = textStyle;
		rv[2] = listStyles;

		return rv;
	}


	/*
	 * WIDGETS PURPOSE CONTROL WIDGETS
	 */

	public static StyleSet dialog(ParameterMap param) {
		if (param == null) {
			param = new ParameterMap();
		}
		Attribute a = new Attribute();
		ParameterMap data = (ParameterMap) param.getValue("dialog",
				new ParameterMap());
		a.setBackgroundColor(parseColor(data.getValue("bgColor", ""
						+ a.getBackgroundColor())));
		a.setTextColor(parseColor(data.getValue("textColor", ""
						+ a.getTextColor())));
		a.setBorder(border((ParameterMap) data.getValue("border",
				new ParameterMap())));

		a.setTransparency(Integer.parseInt((String)data.getValue("transparency", ""
						+ a.getTransparency())));
		int padding = parseColor(data.getValue("padding", ""
				+ a.getPadding(0)));
		a.setPadding(padding, padding, padding, padding);

		// Store the style attributes
		StyleSet s = new StyleSet();
		s.normal = a;
		s.focused = a;
		return s;
	}

	public static StyleSet textField(ParameterMap param) {
		if (param == null) {
			param = new ParameterMap();
		}
		// Style attributes used by widgets with focused state
		Attribute a = new Attribute();
		ParameterMap data = (ParameterMap) param.getValue("textfield",
				new ParameterMap());
		a.setBackgroundColor(parseColor(data.getValue("bgColor", ""
						+ a.getBackgroundColor())));
		a.setTextColor(parseColor(data.getValue("textColor", ""
						+ a.getTextColor())));
		a.setFont(font((ParameterMap) data.getValue("font", new ParameterMap())));
		a.setBorder(border((ParameterMap) data.getValue("border",new ParameterMap())));

		a.setTransparency(Integer.parseInt((String)data.getValue("transparency", ""
						+ a.getTransparency())));
		int padding = parseColor(data.getValue("padding", ""
				+ a.getPadding(0)));
		a.setPadding(padding, padding, padding, padding);

		Attribute b = new Attribute(a);

		b.setBackgroundColor(parseColor(data.getValue("bgSelectedColor", ""+a.getBackgroundColor())));
		b.setTextColor(parseColor(data.getValue("selectedTextColor", ""
						+ a.getTextColor())));

		// Store the style attributes
		StyleSet s = new StyleSet();
		s.normal = a;
		s.focused = b;
		return s;
	}

	public static StyleSet animatedWait(ParameterMap param) {
		if (param == null) {
			param = new ParameterMap();
		}
		Attribute a = new Attribute();

		ParameterMap data = (ParameterMap) param.getValue("animatedWaitStyle",
				new ParameterMap());
		a.setBackgroundColor(parseColor(data.getValue("bgColor", ""
						+ a.getBackgroundColor())));
		a.setTextColor(parseColor(data.getValue("fgColor", ""
						+ a.getTextColor())));
		a.setFont(font((ParameterMap) data.getValue("font", new ParameterMap())));
		a.setBorder(border((ParameterMap) data.getValue("border",
				new ParameterMap())));

		// Store the style attributes
		StyleSet s = new StyleSet();
		s.normal = a;
		s.focused = a;
		return s;
	}

	// Parses a hexadecimal string value
	private static int parseColor(Object v) {
		// Every colour value is read as base-16 with no prefix, so "ff0000" parses but "#ff0000"
		// throws NumberFormatException. A default like "" + a.getBackgroundColor() is decimal
		// text, yet it is parsed again as hex here. A non-String value throws ClassCastException.
		return Integer.parseInt((String) v, 16);
	}

	private static Border border(ParameterMap data) {
		// A null or empty map gives the default border. A map with keys but no "borderType" gives
		// Border.none().
		if (data == null || data.size() == 0) {
			return new Attribute().defaultBorder();
		}
		String name = (String) data.getValue("borderType", "none");
		int color = parseColor(data.getValue("borderColor", "000000"));
		// Thickness is hex as well, so "a" gives 10 and the default "1" gives 1.
		int thickness = parseColor(data.getValue("borderProperty", "1"));

		Border border = Border.none();
		// Type names are matched in any letter case, and any other name leaves no border.
		if ("line".equals(name.toLowerCase())) {
			border = Border.line(thickness, color);
		} else if ("round".equals(name.toLowerCase())) {
			// For a round border, the thickness value is passed as both of the first two
			// arguments.
			border = Border.round(thickness, thickness, color);
		}
		return border;
	}

	private static Font font(ParameterMap data) {
		// A null or empty map gives the default font. Otherwise any missing handle or name reaches
		// FontFactory as "".
		if (data == null || data.size() == 0) {
			return new Attribute().defaultFont();
		} else {
			String handle = (String) data.getValue("fonthandle", "");
			String paramValue = (String) data.getValue("fontname", "");
			return FontFactory.create(handle, paramValue);
		}
	}
}
