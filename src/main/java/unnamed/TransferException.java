package unnamed;

import java.io.IOException;

/**
 * A transfer broke off while its data was being read.
 */
public final class TransferException extends IOException {

	/**
	 * An IOException, so code catching I/O failures also catches a broken transfer.
	 */
	public TransferException() {
		super();
	}

	public TransferException(String message) {
		super(message);
	}
}
