/*
 * Checked exception that adds the connection state to a message.
 */
package im.xingzhe.lib.devices.bryton.nordic.dfu;

public class DeviceDisconnectedException extends Exception {
	private static final long serialVersionUID = -6901728550661937942L;
	private final int connectionState;

	public DeviceDisconnectedException(final String message, final int state) {
		super(message);
		this.connectionState = state;
	}

	public int getConnectionState() {
		return connectionState;
	}

	@Override
	public String getMessage() {
		// Example: message "lost" with state 0 gives "lost (connection state: 0)".
		return super.getMessage() + " (connection state: " + connectionState + ")";
	}
}
