/*
 * Signals that a download run was cancelled; the sender argument isn't stored.
 */
package unnamed;

public final class CancelException extends ServiceException {
	
    public CancelException(ServiceSender serviceSender){
        super();
    }
}
