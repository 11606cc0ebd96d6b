/*
 * Loads a drama from a URL and then acts as its configuration listener. perform resolves the URL,
 * start node and start flag. It reuses a cached local XML file when one still exists, or else
 * downloads one under a timestamped name. It then parses the file on a worker thread behind a wait
 * screen and hands the drama to the download screen. ConfigurationComplete saves a downloaded copy
 * into the cache, deletes the temporary file and may start the drama.
 */
package net.pelletix.mud.actions;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.RecordStoreException;

import net.pelletix.app.MobileUrbanDramaMidlet;

import unnamed.ActionPair;
import unnamed.ConfigurationListener;
import unnamed.DebugLog;
import unnamed.DownloadException;
import unnamed.DownloadScreen;
import unnamed.Drama;
import unnamed.DramaManager;
import unnamed.DramaManager2;
import unnamed.DramaParserTask;
import unnamed.Event;
import unnamed.FileUtils;
import unnamed.HashtableModel;
import unnamed.InfoDialog;
import unnamed.Localization;
import unnamed.ParameterMap;
import unnamed.RequestListener;
import unnamed.ResourceName;
import unnamed.ServiceSender;
import unnamed.WidgetStyles;

public class LoadDrama implements ConfigurationListener, MudAction {

	/**
	 * These fields carry one perform's values into the ConfigurationComplete that follows it;
	 * nodeId and startOnLoad keep earlier values when node or start is omitted.
	 */
	private String nodeId = null;
	private String localPath;
	private String dramaUrl;
	private boolean cached = true;
	private boolean startOnLoad = true;

	/**
	 * Copies the file at localPath into the drama's directory as its dramaId plus ".xml" and maps
	 * dramaUrl to that path in the cache model, so a later load of the same URL skips the
	 * download; failures are only logged.
	 */
	public void saveDramaXml(Drama drama) {
		String dPath = DramaManager.getInstance().loadDramaInfo(drama)
				.getDirectory()
				+ drama.getDramaId() + ".xml";
		try {
				FileUtils.copy(localPath, dPath);
				
				System.out.println("put (" + dramaUrl + ", " + dPath + ")");
				DramaManager.getInstance().getDramaXmlCacheModel().put(dramaUrl,
						dPath);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Parameters: url Drama xml Url node ID of node to start start Start drama
	 * after loading style Override styling from configuration form
	 */
	public void perform(ParameterMap args, Event event) {

		if (args.containsKey("url")) {
			dramaUrl = (String) args.get("url");
		} else if ((event.getData()).containsKey("url")) {
			dramaUrl = (String) event.getData().get("url");
		} else {
			throw new IllegalArgumentException("url parameter not defined"
					+ " in properties or event data.");
		}

		if (args.containsKey("node")) {
			nodeId = (String) args.get("node");
		} else if (event.getData().containsKey("node")) {
			nodeId = (String) event.getData().get("node");
		}

		if (args.containsKey("start")) {
			startOnLoad = "yes".equals((String) args.get("start"));
		}

		// The current node is stopped before loading only when the new drama will be started.
		if (startOnLoad) {
			DramaManager2.getInstance().stopNode();
		}

		ParameterMap pm = (ParameterMap) args.get("style");

		ActionPair style = WidgetStyles.animatedWait(pm);

		try {
			// Check whether the drama has been cached
			DramaManager dm = DramaManager.getInstance();
			HashtableModel dramaCache = dm.getDramaXmlCacheModel();
			// A cache entry counts only while its file still exists; a mapped but deleted file
			// forces a fresh download.
			if (dramaCache.contains(dramaUrl)) {
				localPath = dramaCache.getString(dramaUrl);
				FileConnection fc = null;
				try {
					// Verify if the file actually exists
					fc = (FileConnection) Connector.open(FileUtils.toFileUrl(localPath));
					cached = fc.exists();
				} finally {
					if (fc != null) {
						fc.close();
					}
				}
			} else {
				cached = false;
			}

			// If its not in the cache download it
			if (!cached) {
				ResourceName resource = new ResourceName(dramaUrl);
				String filename = resource.getName();
				// Cuts the resource name off the end of the URL and drops one trailing slash: if
				// the name is a.xml, a URL ending in /d/a.xml gives a base ending in /d.
				String url = (dramaUrl.substring(0, dramaUrl.length()
						- filename.length()));
				if (url.endsWith("/"))
					url = url.substring(0, url.length() - 1);
				String path = dm.getDramaInfo().getDirectory();
				ServiceSender drl = new ServiceSender(false, null);
				// The current time in milliseconds names the local copy, so downloads in different
				// milliseconds never share a file.
				long filestamp = System.currentTimeMillis();
				String newFilename = filestamp + ".xml";

				drl.startDownload(filename, url, newFilename, path, true,
						style);
				localPath = path + newFilename;
				System.out.println("dramaPath " + localPath);
			}
			Drama drama;
			InputStream fis = null;
			FileConnection fc = null;
			try {
				String flocalPath = FileUtils.toFileUrl(localPath);
				DebugLog.log("LoadDrama getFileInputStream : " + flocalPath);
				fc = (FileConnection) Connector.open(flocalPath);
				fis = FileUtils.openInputStream(fc);

				drama = new Drama();
				RequestListener waitScreen = new RequestListener(Localization.getInstance().getString("conf.parsingdrama",
						"conf.parsingdrama"), "spinner");
				waitScreen.applyStyles(style);

				DramaParserTask parserTask = new DramaParserTask(drama, fis);
				parserTask.setProgressDialog(waitScreen);
				new Thread(parserTask).start();

				// Parsing runs on its own thread while the wait screen is shown, and drama is read
				// only after showAndWait returns.
				waitScreen.showAndWait();

				System.out.println("drama: " + drama.getDramaId() + " : "
						+ drama.getTitle() + " @ " + localPath);
			} finally {
				if (fis != null) {
					fis.close();
				}
				if (fc != null) {
					fc.close();
				}
			}

			// Once the drama is parsed, we want the usual configuration
			// to kick off. The config form will then call back to us.
			ConfigurationListener callback = this;
			MobileUrbanDramaMidlet appMidlet = MobileUrbanDramaMidlet.getInstance();
			// A true result completes the configuration here at once.
			if (DownloadScreen.start(drama,
					appMidlet, callback, true)) {
				ConfigurationComplete(drama);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (DownloadException de) {
			de.printStackTrace();
		} catch (RuntimeException rte) {
			rte.printStackTrace();
			throw rte;
		}
	}

	public void ConfigurationComplete(Drama drama) {
		// Only a downloaded drama is copied into the cache; a cached one already has its entry.
		if (!cached) {
			saveDramaXml(drama);
		}

		// Delete downloaded drama XML file
		try {
			// Deletes localPath only when it was downloaded; a cached copy stays for the next load.
			String flocalPath = FileUtils.toFileUrl(this.localPath);
			FileConnection ftmp = (FileConnection) Connector.open(flocalPath);
			try {
				if (!cached && ftmp.exists())
					ftmp.delete();
			} finally {
				ftmp.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (startOnLoad) {
			// A null nodeId is passed to startDrama as is.
			DramaManager2.getInstance().startDrama(drama, nodeId);
		}
	}

	/**
	 * A failed configuration only shows the conf.msg.payment.decline message, and the drama is not
	 * started.
	 */
	public void ConfigurationFailed() {
		InfoDialog msgForm = new InfoDialog(Localization.getInstance().getString(
				"conf.msg.payment.decline", "conf.msg.payment.decline"));
		msgForm.show();
	}
}
