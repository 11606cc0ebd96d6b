package net.pelletix.mud.actions;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.ExecutionContext;
import unnamed.GlobalResourceLocator;
import unnamed.InfoDialog;
import unnamed.ServiceException;
import unnamed.ServiceSender;

/**
 * Downloads the resources one by one into the given directory, waiting a
 * second before each one, and afterwards closes the dialog.
 * 
 */
final class ResourceDownloader implements Runnable {

	private final Vector resources;

	private final String dir;

	private final InfoDialog dialog;

	ResourceDownloader(LoadGlobalResourcesAction action, Vector resources, String dir, InfoDialog dialog) {
		this.resources = resources;
		this.dir = dir;
		this.dialog = dialog;
	}

	/**
	 * A failure on one item is logged and the loop goes on, so the dialog is always closed at the
	 * end. Every element must be a GlobalResourceLocator.
	 */
	public final void run() {
		Enumeration enumeration = resources.elements();
		while (enumeration.hasMoreElements()) {
			GlobalResourceLocator item = (GlobalResourceLocator) enumeration.nextElement();
			ServiceSender downloader;
			try {
				try {
					// Waits a second before every item, so n items take at least n seconds; an
					// interrupt is only logged.
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}

				downloader = new ServiceSender(false, null);
				downloader.downloadFile(item.resource.getFileName(), item.url, dir);
			} catch (ServiceException se) {
				se.printStackTrace();
			} catch (IOException ioex) {
				ioex.printStackTrace();
			}
		}
		// The close is posted to the execution context rather than done on this thread.
		ExecutionContext.getInstance().post(new DialogCloseTask(this));

	}

	/**
	 * Access for DialogCloseTask, which holds only this downloader.
	 */
	static InfoDialog getDialog(final ResourceDownloader downloader) {
		return downloader.dialog;
	}

}
