package im.xingzhe.util;

/**
 * Another name of RequestScope: checks and requests Bluetooth, location and Wi-Fi.
 */
public class DeviceEnableHelper extends RequestScope {
}
