/*
 * Declares an empty final class with no fields or methods.
 */
package im.xingzhe.activity.bluetooth;

public final class BluetoothPlaceholder {
}
