/*
 * IOException subtype with only a message, so handlers for I/O errors also catch it.
 */
package im.xingzhe.lib.devices.bryton.nordic.dfu;

import java.io.IOException;

public class HexFileValidationException extends IOException {
	private static final long serialVersionUID = -6467104024030837875L;

	public HexFileValidationException(final String message) {
		super(message);
	}
}
