package im.xingzhe.ble.cmd;

/**
 * The older Bici link's transfer flags: a firmware upgrade running (set by e.FirmwareUpgrader,
 * cleared when a request names no file) and a firmware file being sent to the device.
 */
public class CyclingState {

    public static volatile boolean upgrading;

    public static volatile boolean firmwareUpdating;
}
