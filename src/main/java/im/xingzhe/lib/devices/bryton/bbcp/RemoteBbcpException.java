package im.xingzhe.lib.devices.bryton.bbcp;

/**
 * A BBCP exchange that the device answered with an error status; a separate type from
 * BbcpException, so callers can catch the two apart.
 */
public class RemoteBbcpException extends Exception {
	private final int errorNumber;

	public RemoteBbcpException(final String message, final int errorNumber) {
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
