/*
 * Declares an empty final class that has no fields or declared methods.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.ftms;

public final class TrainingStatus {
}
