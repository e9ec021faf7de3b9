package im.xingzhe.devices.ble.bryton.nordic.dfu;

/**
 * Exception thrown when aborting the operation.
 */
public class AbortedException extends Exception {
	/**
	 * A fixed serial version keeps serialized instances compatible across builds.
	 */
	private static final long serialVersionUID = -6901728550661937942L;
}
