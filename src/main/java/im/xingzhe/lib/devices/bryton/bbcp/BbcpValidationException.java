package im.xingzhe.lib.devices.bryton.bbcp;

/**
 * A package or payload that breaks the BBCP format, found while packing or unpacking it.
 */
public class BbcpValidationException extends Exception {

	public BbcpValidationException(final String message) {
		super(message);
	}
}
