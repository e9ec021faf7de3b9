/*
 * Checked exception with no message or extra data, used only as a signal.
 */
package im.xingzhe.lib.devices.bryton.nordic.dfu;

public class AbortedException extends Exception {
	private static final long serialVersionUID = -6901728550661937942L;

	public AbortedException() {
		super();
	}
}
