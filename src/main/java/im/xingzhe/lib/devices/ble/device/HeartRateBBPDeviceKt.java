/*
 * Holds int constants for a heart-rate device: open and close commands use 1 and 0, and the error
 * codes run from 1 to 3.
 */
package im.xingzhe.lib.devices.ble.device;

public final class HeartRateBBPDeviceKt {

    public static final int CMD_OPEN_OV2_MAX = 1;
    public static final int CMD_CLOSE_OV2_MAX = 0;
    public static final int CMD_OPEN_PULSE_OXIMETER = 1;
    public static final int CMD_CLOSE_PULSE_OXIMETER = 0;

    public static final int ERROR_TIME_OUT = 1;
    public static final int ERROR_VALUE_ANALYSIS_FAILED = 2;
    public static final int ERROR_UNKNOWN = 3;
}
