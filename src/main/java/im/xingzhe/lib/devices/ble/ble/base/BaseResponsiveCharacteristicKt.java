/*
 * Holds two integer error codes, 1 and 2, and a 15000 response timeout constant.
 */
package im.xingzhe.lib.devices.ble.ble.base;

public final class BaseResponsiveCharacteristicKt {
   public static final int ERROR_SEND_FAIL = 2;
   public static final int ERROR_TIME_OUT = 1;
   public static final long RESPONSE_TIME_OUT = 15000L;
}
