/*
 * Holds the GNSS file expiry in seconds; 1123200 / 86400 gives 13 days.
 */
package im.xingzhe.device.fgdevice.device;

public final class XossFGDeviceViewModelKt {

    /**
     * GNSS文件过期的时间（s）
     */
    public static final int GNSSExpired = 1123200;

}
