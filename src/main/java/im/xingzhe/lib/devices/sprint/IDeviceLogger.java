/*
 * Declares a sink that takes a tag and a message for device logging.
 */
package im.xingzhe.lib.devices.sprint;

public interface IDeviceLogger {

    void log(final String tag, final String msg);

}
