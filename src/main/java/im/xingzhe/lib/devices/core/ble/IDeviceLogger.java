/*
 * Callback through which device code emits log lines tagged with a level string.
 */
package im.xingzhe.lib.devices.core.ble;

public interface IDeviceLogger {

    void log(String level, String content);
}
