/*
 * Checked exception that carries an integer error code beside its message.
 */
package im.xingzhe.lib.devices.bryton.nordic.dfu;

public class DfuException extends Exception {
	private static final long serialVersionUID = -6901728550661937942L;
	private final int errorCode;

	public DfuException(final String message, final int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String getMessage() {
		// Example: message "failed" with code 5 gives "failed (error 5)".
		return super.getMessage()  + " (error " + errorCode + ")";
	}
}
