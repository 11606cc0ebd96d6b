/*
 * Loads /configuration-theme.res and applies its "configuration" theme through UIManager. If an
 * IOException occurs, the trace is printed and no theme is set.
 */
package unnamed;

import java.io.IOException;

final class ThemeLoader implements Runnable {

	public final void run() {
		try {
			ResourceLoader resources = ResourceLoader.load("/configuration-theme.res");
			UIManager.getInstance().setThemeProps(resources.getTheme("configuration"));
		} catch (IOException ex) {
			System.out.println("Failed to set configuration theme.");
			ex.printStackTrace();
		}
	}
}
