/*
 * Declares an empty utility class that holds no fields or methods.
 */
package im.xingzhe.devices.ble.utils;

public class BroadcastUtils {

}
