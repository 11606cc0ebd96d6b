package unnamed;

import static harness.NewUser.LEFT;
import static harness.NewUser.RIGHT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import harness.Phone;
import net.pelletix.mud.modules.RecordingModule;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The modal dialogs on the emulated phone, answered with the keys: each blocks its caller (the UI
 * thread in a nested event loop, or any other thread) until it is closed, then the screen under
 * it is shown again.
 */
public class DialogPhoneTest {

	@BeforeClass
	public static void start() {
		Phone.start(SplashTestMidlet.class.getName());
	}

	/** Waits until a screen of the class is shown, and returns it. */
	private static Screen shown(final Class kind) {
		assertTrue(kind.getName() + " shown", Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return kind.isInstance(ExecutionContext.getInstance().getCurrentScreen());
			}
		}, 5000));
		return ExecutionContext.getInstance().getCurrentScreen();
	}

	/** Waits until the screen is shown again. */
	private static void back(final Screen under) {
		assertTrue("the screen under it is back", Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return ExecutionContext.getInstance().getCurrentScreen() == under;
			}
		}, 5000));
	}

	/** Runs the call on a thread of its own (on the UI thread when ui), keeping what it returns. */
	private static Object[] call(final boolean ui, final Call call) {
		// Slot 0 holds the returned value, and slot 1 marks that the call returned. A call that
		// returns null, like showAndWait here, still counts as returned.
		final Object[] result = new Object[2];
		final Runnable task = new Runnable() {
			public void run() {
				Object value = call.run();
				// Both slots are set under the array's lock, which the polling in await and
				// returned also takes.
				synchronized (result) {
					result[0] = value;
					result[1] = Boolean.TRUE;
				}
			}
		};
		if (ui) {
			ExecutionContext.getInstance().post(task);
		} else {
			new Thread(task).start();
		}
		return result;
	}

	private static Object await(final Object[] result) {
		assertTrue("the call returned", Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				synchronized (result) {
					return result[1] != null;
				}
			}
		}, 5000));
		return result[0];
	}

	private static boolean returned(Object[] result) {
		synchronized (result) {
			return result[1] != null;
		}
	}

	private interface Call {
		Object run();
	}

	private static final Call CONFIRM = new Call() {
		public Object run() {
			return Boolean.valueOf(ConfirmDialog.confirm("Go on?"));
		}
	};

	@Test
	public void yesNoQuestionAnsweredYesNoOrClosedWithoutAnswer() throws Exception {
		Screen under = shown(Screen.class);
		// Off the UI thread: No on the left soft key, Yes on the right.
		Object[] answer = call(false, CONFIRM);
		shown(ConfirmDialog.class);
		// The pause gives a call that does not block time to return, so that the check below means
		// something.
		Thread.sleep(200);
		assertFalse("waits for the answer", returned(answer));
		Phone.press(RIGHT);
		assertEquals(Boolean.TRUE, await(answer));
		back(under);

		// On the UI thread, which goes on taking the keys meanwhile.
		answer = call(true, CONFIRM);
		shown(ConfirmDialog.class);
		Phone.press(LEFT);
		assertEquals(Boolean.FALSE, await(answer));
		back(under);

		// Closed by the program: no answer is a no.
		answer = call(false, CONFIRM);
		ConfirmDialog dialog = (ConfirmDialog) shown(ConfirmDialog.class);
		// The dialog is disposed from the test thread, with no key pressed.
		dialog.dispose();
		assertEquals(Boolean.FALSE, await(answer));
		back(under);
	}

	@Test
	public void waitDialogIsClosedByItsTask() throws Exception {
		Screen under = shown(Screen.class);
		final RequestListener wait = new RequestListener("Wait", "spinner");
		final Object[] shownDuring = new Object[1];
		// As the program does: the task starts, then the dialog waits on the UI thread until the
		// task disposes it.
		Object[] done = call(true, new Call() {
			public Object run() {
				new Thread(new Runnable() {
					public void run() {
						try {
							// The dialog has 500 ms to be shown before the task records the
							// current screen and disposes the dialog.
							Thread.sleep(500);
						} catch (InterruptedException e) {
						}
						shownDuring[0] = ExecutionContext.getInstance().getCurrentScreen();
						wait.dispose();
					}
				}).start();
				return wait.showAndWait();
			}
		});
		assertNull(await(done));
		assertSame(wait, shownDuring[0]);
		back(under);

		// A task that ends before the dialog is shown: the show returns at once.
		RequestListener early = new RequestListener("Wait", "spinner");
		// Because the dialog is disposed before showAndWait, the call must not block.
		early.dispose();
		assertNull(early.showAndWait());
		back(under);
	}

	@Test
	public void menuPickClosesTheMenuThenReachesTheModule() {
		final Screen under = shown(Screen.class);
		final RecordingModule module = new RecordingModule(new String[] { "first", "second" });
		final MenuWidget menu = new MenuWidget();
		menu.setModuleCommands(module.getCommandsForTest());
		call(true, new Call() {
			public Object run() {
				menu.show();
				return null;
			}
		});
		shown(MenuWidget.class);
		Phone.press(-2); // down
		Phone.press(-5); // fire
		assertTrue(Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return module.heard.size() == 1;
			}
		}, 5000));
		assertEquals("second", module.heard.elementAt(0));
		// The module sees the screen under the menu, so the menu was closed before the module was
		// reached.
		assertSame(under, module.screens.elementAt(0));
	}
}
