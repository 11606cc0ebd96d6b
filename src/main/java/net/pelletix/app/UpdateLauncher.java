package net.pelletix.app;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * This singleton class handles the opening of the download page 
 * of the newest version of the application.
 *
 */
public final class UpdateLauncher{
	
	private static UpdateLauncher instance = null;
	
	/**
	 * Returns the singleton instance, creating it if needed.
	 * @return the singleton instance
	 */
	public static UpdateLauncher getInstance() {
		if (instance == null) {
			instance = new UpdateLauncher();
		}
		return instance;
	}
	
	private UpdateLauncher(){}
	
	/**
	 * Asks the platform to open the application descriptor, derived from 
	 * the MIDlet-Jar-URL property by replacing its last character with 'd'.
	 * @return the result of the platform request.
	 * @throws ConnectionNotFoundException if the platform cannot open the descriptor
	 */
	public static boolean openDownloadPage() throws ConnectionNotFoundException {
		// Throws NullPointerException if the MIDlet has not started or the MIDlet-Jar-URL property
		// is missing.
		String jarUrl = MobileUrbanDramaMidlet.INSTANCE.getAppProperty("MIDlet-Jar-URL");
		// Swaps only the last character, so "app.jar" becomes "app.jad"; this relies on the JAR
		// URL ending in a three-letter extension.
		String jadUrl = jarUrl.substring(0, jarUrl.length()-1)+"d";
		return MobileUrbanDramaMidlet.INSTANCE.platformRequest(jadUrl);
	}
}
