package net.pelletix.app;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

import unnamed.ConfigurationListener;
import unnamed.DisplaySettings;
import unnamed.Drama;
import unnamed.DramaManager;
import unnamed.DownloadScreen;
import unnamed.DramaManager2;
import unnamed.ExecutionContext;
import unnamed.FontFactory;
import unnamed.Icon;
import unnamed.Localization;
import unnamed.InfoDialog;
import unnamed.ConfirmDialog;
import unnamed.PermissionDialog;
import unnamed.Platform;
import unnamed.PropertyParser;
import unnamed.ResourceLoader;
import unnamed.ScrollBarPainter;

/**
 * MIDlet entry point; also receives configuration results and new-version notices as the
 * ConfigurationListener.
 */
public class MobileUrbanDramaMidlet extends MIDlet implements ConfigurationListener {
	
	public static MobileUrbanDramaMidlet INSTANCE = null;
	
	/** Set by pauseApp, so the startApp that resumes the MIDlet keeps the drama where it was. */
	private boolean paused = false;
	
	public static MobileUrbanDramaMidlet getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new MobileUrbanDramaMidlet();
		}
		return INSTANCE;
	}
	
	/**
	 * Load the logo / splash screen image.
	 * 
	 * @return The image as an icon or a white image if the ressource cannot
	 *         be loaded
	 */
	private static Icon loadSplashImage() {
		Icon img = null;
		try {
			ResourceLoader rl = ResourceLoader.load("/logo.res");
			img = rl.getImage("splash");
			if (img == null) {
				System.out.println("Image id 'splash' not found in /logo.res.");
				int width = 100;
				int height = 100;
				img = Icon.create(width, height, -1);
			}
		}
		catch (IOException e) {
			System.out.println("Ressource /logo.res not found.");
			int width = 100;
			int height = 100;
			img = Icon.create(width, height, -1);
		}
		return img;
	}
	
	protected void startApp() {
		if (paused) {
			paused = false;
			return;
		}
		
		// The platform creates the MIDlet, so this instance replaces any one getInstance made, and
		// static users such as UpdateLauncher and EndDramaAction reach it through INSTANCE.
		INSTANCE = this;
		
		// Make ExecutionContext aware of the new instance
		ExecutionContext.setMidlet(this);
		
		Icon splashImage = loadSplashImage();
		SplashPanel splash = new SplashPanel(splashImage);
		splash.show();
		
		// Show splash for one second
		try {
			// Runs on the startApp thread, so the platform waits a full second before the rest of
			// startup continues.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Set the mobile UI mode
		ExecutionContext.getInstance().setMobileUi(true);
		
		DisplaySettings.setFullScreen(true);
		
		ScrollBarPainter.getInstance().register();
		
		Drama drama = null;
		
		// Obtain the drama to play
		InputStream is = getClass().getResourceAsStream("/" + "drama.xml");
		// A missing drama.xml only logs; drama stays null and is still passed to
		// DownloadScreen.start.
		if (is == null)
			System.err.println("Cannot find resource '" + "/"
					+ "drama.xml" + "'");
		else {
			drama = PropertyParser.parse(null, is);
		}
		
		// Load localized language files
		try {
			ResourceLoader rl = ResourceLoader.load("/locale.res");
			// Translations are always loaded for "da"; a missing locale.res leaves Localization
			// without translations, and lookups return their fallback string.
			String language = "da";
			Hashtable locale = rl.getTable("localize", language);
			Localization i18n = Localization.getInstance();
			i18n.setTranslations(locale);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Initialize font factory
		FontFactory.init();
		
		// Only show the permission dialog on platforms that need it
		if (Platform.needsPermissionDialog()) {
			boolean asked = false;
			try {
				// Only show the dialog if it has not been shown before
				if (!DramaManager.getInstance().getAppModel().contains("permission dialog shown") 
						||
				DramaManager.getInstance().getAppModel().getInt("permission dialog shown") != 1) {
					
					asked = true;
					if (PermissionDialog.show()) {
						DramaManager.getInstance().getAppModel().setInt("permission dialog shown", 1);
					}
					
				}
				
				
			} catch (RecordStoreException e) {
				e.printStackTrace();
				// If the app model store fails, the dialog is shown on every start because no flag
				// can be kept.
				if (!asked)
					PermissionDialog.show();
			}
		}
		
		try {
			// Clears a "bt_searching" entry that may be left from an earlier run, before
			// configuration starts.
			DramaManager.getInstance().getAppModel().remove("bt_searching");
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		
		// Show initial configuration form
		if (DownloadScreen.start(drama, MobileUrbanDramaMidlet.getInstance(), this, false)) {
			// Start with the currente drama
			DramaManager2.getInstance().startDrama(drama);
		}
		
		
		
	}
	
	protected void pauseApp() {
		paused = true;
	}
	
	protected void destroyApp(boolean unconditional) {
		
	}
	
	public void exitMIDlet() {
		try {
			destroyApp(true);
			notifyDestroyed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void ConfigurationComplete(Drama drama) {
		// Start playing the drama
		DramaManager2.getInstance().startDrama(drama);
	}
	
	public void ConfigurationFailed() {
		InfoDialog msgForm = new InfoDialog(
				Localization.getInstance().getString("conf.msg.conffailed",
				"conf.msg.conffailed"));
		msgForm.show();
		// Exits right after show, so the failure message may be on screen only briefly.
		exitMIDlet();
	}
	
	public void newVersionReady(String version) {
		try {
			// The prompt is a fixed Danish string, not taken from Localization.
			boolean ok = ConfirmDialog.confirm(
					"Der er en ny version af programmet klar til"
					+ " download. "
					+ "Ønsker du at hente den?"
					+" \n("+version+")");
			if (ok) {
				// The instance is unused because openDownloadPage is static.
				UpdateLauncher.getInstance();
				boolean gotopage = UpdateLauncher.openDownloadPage();
				if (gotopage) {
					exitMIDlet();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
