/*
 * Shows one device actuator and lets the user command it. configure reads a ParameterMap and
 * rejects any type other than "state" or "value". It then stores the labels, state names or value
 * limits and calls buildUi. buildUi clears the widget and lays out either one button per state, or
 * a value editor: a text input with a save button, or a slider with minus and plus buttons.
 * Commands and refreshes each start a new thread whose task gets this widget. The static helpers
 * take the widget as an argument, clamp numbers to the configured minimum and maximum, and ignore
 * state keys that are not configured.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ActuatorWidget extends Widget {

	/**
	 * Either "state" or "value" once configure has passed its type check; buildUi branches on it.
	 */
	String actuatorType;

	String name;
	private String displayLabel;
	String deviceId;

	private LabelElement textLabel;

	/**
	 * Current value, 0 until applyValue stores a clamped number; buildUi puts it into the text
	 * input or the slider.
	 */
	int value = 0;
	private int maxValue;
	private int minValue;
	
	private String visualType;
	private String unit;
	private Slider slider = null;
	TextInput valueLabel = null;

	/**
	 * Maps each state key to the label on its button; it is assigned only for the "state" type and
	 * stays null for "value" widgets.
	 */
	private Hashtable stateLabels;
	/**
	 * Key of the selected state; the empty string means none, and then stateSuffix adds nothing.
	 */
	String selectedState = "";

	private BoxElement stateDisplay = null;

	public final void configure(ParameterMap properties) {
		// Set some meaningful defaults
		getStyle().setMargin(10, 10, 0, 0);
		getStyle().setPadding(5, 5, 5, 5);
		getStyle().setBorder(Border.line(1, 0xffffff));
		getStyle().setMinWidth(0);

		String type = (String) properties.getOrElse("type", "");
		// Any other type, including a missing one (empty default), throws before a type is stored
		// or any UI is built.
		if ("state".equals(type)
				|| "value".equals(type)) {
			// Known actuator type
		} else {
			throw new IllegalArgumentException("Actuator of type "
					+ type + " does not exist");
		}
		actuatorType = type;

		ParameterMap styles = (ParameterMap)properties.get("style");
		ActionPair styleSet = WidgetStyles.text(styles);

		String textKey = (String) properties.getOrElse("textKey",
				"");
		if (!"".equals(textKey)) {
			textLabel = new LabelElement(Localization.getInstance().getString(textKey, textKey));
			textLabel.setOpaque(false);
			textLabel.setForeground(styleSet.focusedStyle);
			textLabel.setBackground(styleSet.normalStyle);
		}

		name = (String) properties.getOrElse("name", "");
		displayLabel = (String) properties.getOrElse("display",
				"Actuator");
		deviceId = (String) properties.getOrElse("device", "");

		if ("state".equals(actuatorType)) {
			this.stateLabels = new Hashtable();
			ParameterMap subProperties = (ParameterMap) properties
					.getOrElse("states", new ParameterMap());
			Enumeration subPropertyKeys = subProperties.keys();
			while (subPropertyKeys.hasMoreElements()) {
				String key = (String) subPropertyKeys.nextElement();
				String value = (String) subProperties.getOrElse(key, "");
				this.stateLabels.put(key, value);
			}
		} else if ("value".equals(actuatorType)) {
			// Lower-cased so "Slider" or "SIMPLE" still match in buildUi; any other value makes
			// buildUi add no elements.
			this.visualType = ((String) properties.getOrElse(
					"visualType", "simple"))
					.toLowerCase();
			this.unit = (String) properties.getOrElse("unit", "");

			String s;
			// A missing or non-numeric max or min leaves that field at 0, so with neither given
			// every value clamps to 0.
			if ((s = (String) properties.getOrElse("max", null)) != null) {
				try {
					this.maxValue = Integer.parseInt(s);
				} catch (NumberFormatException nfe) {
				}
			}
			if ((s = (String) properties.getOrElse("min", null)) != null) {
				try {
					this.minValue = Integer.parseInt(s);
				} catch (NumberFormatException nfe) {
				}
			}
		}

		buildUi();
	}

	private void buildUi() {
		// Clears earlier children so building again does not add duplicate elements.
		removeAll();

		if ("state".equals(actuatorType)) {
			setLayout(new StackLayout(2));
			if (textLabel != null) {
				add(textLabel);
			}
			this.stateDisplay = new BoxElement(displayLabel + stateSuffix(selectedState));
			add(stateDisplay);

			// One button per configured state, each listener bound to its key; Hashtable
			// enumeration order need not match the order the states were configured in.
			Enumeration stateKeys = stateLabels.keys();
			while (stateKeys.hasMoreElements()) {
				final String key = (String) stateKeys.nextElement();
				final String label = (String) this.stateLabels.get(key);
				final ItemElement button = new ItemElement(label, true);
				button.addListener(new StateSelectListener(this, key));
				add(button);
			}
		} else if ("value".equals(actuatorType)) {
			if ("simple".equals(visualType)) {
				setLayout(new StackLayout(2));
				add(new BoxElement(displayLabel));
				
				if (textLabel != null) {
					add(textLabel);
				}
				
				final Widget leftRightLayout = new Widget(new BorderLayoutManager());
				valueLabel = new TextInput(this, true);
				valueLabel.setText("" + value);
				leftRightLayout.add("Center", valueLabel);
				leftRightLayout.add("East", new BoxElement(" " + unit));
				
				add(leftRightLayout);
				
				final ItemElement saveButton = new ItemElement("Gem v\u00e6rdi", true);
				saveButton.addListener(new SaveValueListener(this));
				add(saveButton);
			} else if ("slider".equals(visualType)) {
				setLayout(new StackLayout(2));
				add(new BoxElement(displayLabel));
				if (textLabel != null) {
					add(textLabel);
				}

				slider = new Slider(true);
				slider.setValue(value);
				slider.setRange(maxValue, minValue);
				add(slider);

				Widget buttons = new Widget(new BorderLayoutManager());
				ItemElement dec = new ItemElement(" - ", false);
				dec.addListener(new DecrementListener(this));
				buttons.add("West", dec);

				ItemElement inc = new ItemElement(" + ", false);
				inc.addListener(new IncrementListener(this));
				buttons.add("East", inc);

				add(buttons);
			}
		}

		revalidate();
	}

	private String stateSuffix(String state) {
		String stateSuffix = "";
		if (!"".equals(state)) {
			// For display label "Lamp" and a state "on" labelled "On", the text becomes "Lamp (er
			// nu: On)".
			stateSuffix = " (er nu: " + (String) stateLabels.get(state) + ")";
		}
		return stateSuffix;
	}

	public final void refreshState(String state) {
		// Refreshing runs on a new thread so the UI thread is not held up.
		new Thread(new ValueUpdateTask(this, state)).start();
	}

	private void sendCommand(String command) {
		// Returns at once; a SendCommandTask delivers the command on its own thread, so the caller
		// gets no result or error from it.
		new Thread(new SendCommandTask(this, command)).start();
	}

	/**
	 * The minimum is applied before the maximum, so with min 0 and max 100, 150 gives 100 and -5
	 * gives 0; if min were above max, the maximum would win.
	 */
	private int clampValue(int value) {
		int result = value;
		if (result < minValue) {
			result = minValue;
		}
		if (result > maxValue) {
			result = maxValue;
		}
		return result;
	}

	public final void paint(Painter painter) {
		super.paint(painter);
	}

	/**
	 * Sends the key as the command only when it names a configured state; other keys are dropped.
	 */
	static void selectState(ActuatorWidget widget, String key) {
		if (widget.stateLabels.containsKey(key)) {
			widget.sendCommand(key);
		}
	}

	/**
	 * Sends the clamped number as decimal text: with max 200, 250 sends "200". The stored value is
	 * left unchanged.
	 */
	static void sendValue(ActuatorWidget widget, int value) {
		int clamped = widget.clampValue(value);
		widget.sendCommand("" + clamped);
	}

	/**
	 * Stores the clamped number without touching the slider or the text input; refreshValue
	 * updates those.
	 */
	static void applyValue(ActuatorWidget widget, int newValue) {
		int clamped = widget.clampValue(newValue);
		widget.value = clamped;
	}

	/**
	 * Updates whichever of the slider and the text input exists; the stored value is not changed.
	 */
	static void refreshValue(ActuatorWidget widget, int updateValue) {
		int clamped = widget.clampValue(updateValue);
		if (widget.slider != null) {
			widget.slider.setValue(clamped);
		}
		if (widget.valueLabel != null) {
			widget.valueLabel.setText("" + clamped);
		}
	}

	/**
	 * An unknown state leaves the previous selection in place; the shown label changes only
	 * through refreshStateLabel.
	 */
	static void setSelectedState(ActuatorWidget widget, String state) {
		if (widget.stateLabels.containsKey(state)) {
			widget.selectedState = state;
		}
	}

	/**
	 * Does nothing before buildUi has made the state display, or for an unknown state; the suffix
	 * comes from the parameter, not from the field selectedState.
	 */
	static void refreshStateLabel(ActuatorWidget widget, String selectedState) {
		if (widget.stateDisplay != null
				&& widget.stateLabels.containsKey(selectedState)) {
			widget.stateDisplay.setText(widget.displayLabel
					+ widget.stateSuffix(selectedState));
		}
	}
}
