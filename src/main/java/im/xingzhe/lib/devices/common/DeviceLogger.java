/*
 * Log sink for device code; the second e overload logs a throwable without a message.
 */
package im.xingzhe.lib.devices.common;

/**
 * 设备日志：与 Log.d()、Log.e() 相同的用法
 */
public interface DeviceLogger {

    void d(String tag, String mesg);

    void e(String tag, String mesg);

    void e(String tag, Throwable exception);
}
