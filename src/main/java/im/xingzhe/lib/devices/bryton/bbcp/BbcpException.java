package im.xingzhe.lib.devices.bryton.bbcp;

/**
 * A BBCP exchange that failed on this side; carries the error number that is reported to the
 * listeners.
 */
public class BbcpException extends Exception {
	private final int errorNumber;

	public BbcpException(final String message, final int errorNumber) {
		super(message);
		this.errorNumber = errorNumber;
	}

	public int getErrorNumber() {
		return errorNumber;
	}

	@Override
	public String getMessage() {
		return super.getMessage() + " (error " + errorNumber + ")";
	}
}
