/*
 * Holds two shared long delay constants, 180 and 3000, as compile-time values.
 */
package im.xingzhe.lib.devices.ble.ble.base;

public final class BaseBleServiceKt {
   public static final long DELAYINPEER = 180L;
   public static final long DELAYINPEER_3S = 3000L;
}
