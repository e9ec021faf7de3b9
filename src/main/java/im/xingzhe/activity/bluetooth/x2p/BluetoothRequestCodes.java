/*
 * Holds the request code used when asking to turn Bluetooth on.
 */
package im.xingzhe.activity.bluetooth.x2p;

public final class BluetoothRequestCodes {

    public static final int REQUEST_ENABLE_BLUETOOTH = 0x2;
}
