package unnamed;

import java.io.IOException;

/**
 * The RequestTask is for ad-hoc web service calls. It runs on a background thread and if
 * necessary you can use the RequestListener interface to provide a callback method
 * that will be invoked once the request has been completed.
 */
public final class RequestTask implements Runnable {
	private final ServiceSender sender;

	private String serviceName;
	private String userId;
	private String token;
	private String payload;
	private boolean secure;

	private RequestListener listener;

	/**
	 * Create a new request task. This does not run the request, you have to spawn this
	 * on a thread.
	 *
	 * @param sender The ServiceSender that will be used for the request.
	 * @param serviceName The name of the web service being hit.
	 * @param userId The current user id.
	 * @param token The token for the current session.
	 * @param payload The string consisting of serialized data that plays the role of the argument.
	 * @param secure Boolean indicating whether to use a secure protocol
	 */
    public RequestTask(ServiceSender sender, String serviceName, String userId, String token, String payload, boolean secure) {
	    this.sender = sender;

        // No listener by default; run then completes without a callback.
        listener = null;
        this.serviceName = serviceName;
        this.userId = userId;
        this.token = token;
        this.payload = payload;
        this.secure = secure;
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
	 * Runs the request on the web service. When the task finishes the listener will be notified by invoking
	 * the dispose() method (which closes it), if you've added a listener.
	 */
	public final void run() {
		try {
			sender.downloadToDir(serviceName, userId, token, payload, secure);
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
