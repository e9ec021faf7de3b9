package im.xingzhe.devices.ble.bryton.nordic.dfu;

import java.io.IOException;

/**
 * Exception thrown if the HEX file content fails validation.
 */
public class HexFileValidationException extends IOException {
	private static final long serialVersionUID = -6467104024030837875L;
	/**
	 * As an IOException, callers reading files handle it alongside other I/O errors.
	 */
	public HexFileValidationException(final String message) {
		super(message);
	}

}
