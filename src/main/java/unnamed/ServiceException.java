package unnamed;

/**
 * A request to a server or a download did not complete.
 */
public class ServiceException extends Exception {

	public ServiceException() {
		super();
	}

	/**
	 * ServiceResponse.get passes the service's "error" text here as the message.
	 */
	public ServiceException(String message) {
		super(message);
	}
}
