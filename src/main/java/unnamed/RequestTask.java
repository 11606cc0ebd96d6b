package unnamed;

import java.io.IOException;

/**
 * The RequestTask is for ad-hoc file downloads. It runs on a background thread and if
 * necessary you can use the RequestListener interface to provide a callback method
 * that will be invoked once the request has been completed.
 */
public final class RequestTask implements Runnable {
	private final ServiceSender sender;

	private String serverModelName;
	private String sourceUrl;
	private String serverModelFileName;
	private String targetPath;
	private boolean overWrite;

	private RequestListener listener;

	/**
	 * Create a new request task. This does not run the request, you have to spawn this
	 * on a thread.
	 *
	 * @param sender The ServiceSender that will be used for the request.
	 * @param serverModelName The name of the file on the server.
	 * @param sourceUrl The url of the folder on the server that holds the file.
	 * @param serverModelFileName The name the file is saved under.
	 * @param targetPath The local directory the file is saved in.
	 * @param overWrite Boolean indicating whether to download again a file that is already there
	 */
    public RequestTask(ServiceSender sender, String serverModelName, String sourceUrl, String serverModelFileName, String targetPath, boolean overWrite) {
	    this.sender = sender;

        // No listener by default; run then completes without a callback.
        listener = null;
        this.serverModelName = serverModelName;
        this.sourceUrl = sourceUrl;
        this.serverModelFileName = serverModelFileName;
        this.targetPath = targetPath;
        this.overWrite = overWrite;
    }

	/**
	 * Add in a listener to be called when the job is completed.
	 *
	 * @param listener The listener. Can be null if you don't care about listening for job completion. If null then no listener is notified.
	 */
    public final void setListener(RequestListener listener) {
        this.listener = listener;
    }

	/**
	 * Runs the download. When the task finishes the listener will be notified by invoking
	 * the dispose() method (which closes it), if you've added a listener.
	 */
	public final void run() {
		try {
			sender.downloadToDir(serverModelName, sourceUrl, serverModelFileName, targetPath, overWrite);
		} catch (ServiceException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			// The listener runs in finally, so it is told of completion on success and on a logged
			// failure alike.
			if (listener != null) listener.dispose();
		}
	}
}
