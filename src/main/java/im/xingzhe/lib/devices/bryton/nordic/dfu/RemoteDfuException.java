/*
 * Checked exception with an integer error code that getMessage appends to the message text.
 */
package im.xingzhe.lib.devices.bryton.nordic.dfu;

public class RemoteDfuException extends Exception {
	private static final long serialVersionUID = -6901728550661937942L;
	private final int errorCode;

	public RemoteDfuException(final String message, final int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String getMessage() {
		// Example: message "rejected" with code 3 gives "rejected (error 3)".
		return super.getMessage() + " (error " + errorCode + ")";
	}
}
