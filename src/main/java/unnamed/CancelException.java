package unnamed;

/**
 * Carries no message, and the sender argument is not stored.
 */
public final class CancelException extends Exception {
	
    public CancelException(ServiceSender serviceSender){
        super();
    }
}
