package unnamed;

import javax.microedition.midlet.MIDlet;

import net.pelletix.app.SplashPanel;

/**
 * Does what the program's startApp does first: starts the UI and shows the splash of /logo.res.
 */
public final class SplashTestMidlet extends MIDlet {

	protected void startApp() {
		ExecutionContext.setMidlet(this);
		try {
			new SplashPanel(ResourceLoader.load("/logo.res").getImage("splash")).show();
		} catch (java.io.IOException e) {
			// startApp declares no checked exceptions, so a failed load of /logo.res is rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
