package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import harness.DramaServer;
import harness.Phone;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the device widgets on the phone, against a device that keeps one level: a value
 * actuator sends values kept within its range and shows what the device then reads, and an
 * automatic sensor reads again and again on one timer.
 */
public class DeviceWidgetsTest {

	/** A device with one level; a write answers nothing, so the widget reads the level back. */
	static final class Dial extends Device {
		final Vector sent = new Vector();
		/**
		 * The widget's timer thread reads these while the test polls them.
		 */
		volatile String level = "9";
		volatile int reads;

		Dial() {
			super("Dial");
		}

		public String getValue(String p) {
			reads++;
			return level;
		}

		public String setValue(String a, String v) {
			sent.addElement(a + ":" + v);
			level = v;
			return "";
		}
	}

	static final Dial dial = new Dial();

	@BeforeClass
	public static void start() {
		Phone.start(SplashTestMidlet.class.getName());
		// The device is registered under "Dial", the name that props puts under "device".
		DeviceRegistry.register(dial);
	}

	private static ParameterMap props(String[] pairs) {
		ParameterMap p = new ParameterMap();
		p.put("style", new ParameterMap());
		p.put("device", "Dial");
		for (int i = 0; i < pairs.length; i += 2) {
			p.put(pairs[i], pairs[i + 1]);
		}
		return p;
	}

	private static void valueBecomes(final ActuatorWidget w, final int value) {
		assertTrue("value " + value, Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return w.value == value;
			}
		}, 3000));
	}

	private static void sentAre(final String sent) {
		assertTrue(sent, Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return dial.sent.toString().equals(sent);
			}
		}, 3000));
	}

	@Test
	public void aValueActuatorSendsValuesWithinItsRange() {
		ActuatorWidget w = new ActuatorWidget();
		w.configure(props(new String[] { "type", "value", "visualType", "slider", "name", "dim", "max", "10", "min", "0" }));
		w.refreshState("");
		// The first refresh reads the level 9.
		valueBecomes(w, 9);
		new IncrementListener(w).actionPerformed(null);
		valueBecomes(w, 10);
		// one past the top sends the top
		new IncrementListener(w).actionPerformed(null);
		sentAre("[dim:10, dim:10]");
		new DecrementListener(w).actionPerformed(null);
		valueBecomes(w, 9);

		// the typed value: a number is sent (within the range), other text sends nothing
		w.configure(props(new String[] { "type", "value", "visualType", "simple", "name", "dim", "max", "10", "min", "0" }));
		// "nine" is not a number and sends nothing. " 42 " is trimmed and clamped to 10, giving
		// the last dim:10 after the decrement's dim:9.
		w.valueLabel.setText("nine");
		new SaveValueListener(w).actionPerformed(null);
		w.valueLabel.setText(" 42 ");
		new SaveValueListener(w).actionPerformed(null);
		sentAre("[dim:10, dim:10, dim:9, dim:10]");
		valueBecomes(w, 10);
		assertEquals("10", w.valueLabel.getText());
	}

	@Test
	public void anAutomaticSensorReadsAgainOnOneTimer() {
		// java.util.Timer names its unnamed threads "Timer-" plus a number.
		int timersBefore = timerThreads();
		final SensorWidget w = new SensorWidget();
		w.configure(props(new String[] { "type", "simple", "name", "level", "update", "auto", "interval", "1", "unit", "pct" }));
		final int readsBefore = dial.reads;
		w.start();
		assertTrue(Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				// With interval "1", the sensor must read at least three times and show the level
				// followed by the unit.
				return dial.reads >= readsBefore + 3 && DramaServer.texts(w).indexOf(dial.level + " pct") >= 0;
			}
		}, 5000));
		// However many reads there were, at most one new timer thread may appear.
		assertTrue(timerThreads() <= timersBefore + 1);
	}

	private static int timerThreads() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("Timer-")) {
				n++;
			}
		}
		return n;
	}
}
