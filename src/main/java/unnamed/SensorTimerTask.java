package unnamed;

import java.util.TimerTask;

/**
 * Starts an automatic sensor's next reading when its interval has passed.
 */
final class SensorTimerTask extends TimerTask {

	private final SensorWidget widget;

	SensorTimerTask(SensorWidget w) {
		this.widget = w;
	}

	public void run() {
		// Runs on the Timer's thread, not the UI thread.
		widget.start();
	}
}
