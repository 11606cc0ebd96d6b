/*
 * A widget that shows one sensor reading, either as a text value with its unit or as a horizontal
 * or vertical Slider gauge, set by configure from a ParameterMap. configure must run before
 * setValue, because it creates the label or gauge that setValue updates. start reads the sensor
 * through SensorReadTask on a new thread. startTimer schedules one SensorTimerTask on the widget's
 * single Timer.
 */
package unnamed;

import java.util.Timer;

/**
 * この拡張ウィジェットはセンサーから読み取った結果をユーザに表示すること担当する.
 */
public final class SensorWidget extends Widget {

	String name;
	private String display;
	String device;
	private String type;
	private String unit;
	/**
	 * Stays 0.0 unless a parsable "max" is configured; max and min are passed to setRange in that
	 * order.
	 */
	private double max;
	private double min;
	private String step;
	private double value;
	private BoxElement valueLabel;
	private Slider gauge;
	private boolean manualUpdate;
	boolean autoUpdate;
	private int intervalSeconds;
	
	private Timer timer = null;
	
	public SensorWidget() {
	}

	public final void configure(ParameterMap configuration) {
		getStyle().setMargin(10, 10, 0, 0);
		getStyle().setPadding(5, 5, 5, 5);
		getStyle().setBorder(Border.line(1, 0xffffff));
		getStyle().setTransparency(0);
		name = (String)configuration.getOrElse("name", "");
		device = (String)configuration.getOrElse("device", "");
		display = (String)configuration.getOrElse("display", "Sensor");
		type = ((String)configuration.getOrElse("type", "simple")).toLowerCase();
		unit = (String)configuration.getOrElse("unit", "");
		String maxStr = (String)configuration.getOrElse("max", null);
		if (maxStr != null) {
			try {
			max = Double.parseDouble(maxStr);
			} catch (NumberFormatException e) {
			}
		}
		String minStr = (String)configuration.getOrElse("min", null);
		if (minStr != null) {
			try {
			min = Double.parseDouble(minStr);
			} catch (NumberFormatException e) {
			}
		}
		// Only "integer" truncates the shown value; any other step string shows the full double.
		step = (String)configuration.getOrElse("step", "integer");
		String update = ((String)configuration.getOrElse("update", "")).toLowerCase();
		// Matching is case-insensitive; any other update value leaves both manual and automatic
		// update off.
		manualUpdate = "manual".equals(update);
		autoUpdate = "auto".equals(update);
		// A value that fails to parse keeps the previous intervalSeconds, which is 0 on the first
		// configure.
		String intervalString = ((String) configuration.getOrElse("interval", "0")).toLowerCase();
		try {
			intervalSeconds = Integer.parseInt(intervalString);
		} catch (NumberFormatException e) {
			// Silently ignore and use default
		}

		// Initialize layout
		removeAll();
		BoxElement displayElement = new BoxElement(display);
		displayElement.getStyle().setTextColor(0xffffff);
		displayElement.getStyle().setTransparency(0);
		// A type other than simple, horizontal or vertical gets no gauge on a first configure, so
		// only the display text is shown.
		if ("simple".equals(type)) {
			setLayout(new GridLayout(1, 2));
			add(displayElement);
			valueLabel = new BoxElement(formatValue() + " " + unit);
			add(valueLabel);
		} else {
			if ("horizontal".equals(type)) {
				setLayout(new BorderLayoutManager());
				add("North", displayElement);
				gauge = new Slider(true);
			} else if ("vertical".equals(type)) {
				setLayout(new BorderLayoutManager());
				add("West", displayElement);
				gauge = new Slider(false);
			}
			if (gauge != null) {
				gauge.setValue(0.0);
				gauge.setRange(max, min);
				add("Center", gauge);
			}
		}

		// Add a button if the sensor requires manual update
		if (this.manualUpdate) {
			ItemElement updateButton = new ItemElement("Opdater", true);
			updateButton.addListener(new UpdateButtonListener(
					this));
			add("South", updateButton);
		}
	}

	/**
	 * Value 23.7 shows "23" with step "integer" and "23.7" otherwise; the int cast truncates
	 * toward zero, so -2.9 shows "-2".
	 */
	private String formatValue() {
		if ("integer".equals(step)) {
			return ""+((int) value);
		} else {
			return ""+value;
		}
	}

	// Reads the sensor on a background thread.
	public final void start() {
		new Thread(new SensorReadTask(this)).start();
	}

	public final void setBackground(Attribute background) {
		super.setBackground(background);
	}

	/**
	 * For the simple type this needs valueLabel from configure; for gauge types it does nothing
	 * while no gauge exists.
	 */
	static void setValue(SensorWidget widget, double value) {
		widget.value = value;
		if ("simple".equals(widget.type)) {
			widget.valueLabel.setText(widget.formatValue() + " " + widget.unit);
		} else {
			if (widget.gauge != null) {
				widget.gauge.setValue(widget.value);
			}
		}
	}
	
	/**
	 * The Timer is created on the first call and reused afterwards; with the default interval of
	 * 0, the task is scheduled with no delay.
	 */
	static void startTimer(SensorWidget widget) {
		if (widget.timer == null) {
			widget.timer = new Timer();
		}
		// Runs once after intervalSeconds, on the widget's one timer thread.
		widget.timer.schedule(new SensorTimerTask(widget), widget.intervalSeconds * 1000);
	}
}
