package im.xingzhe.devices.config;

import im.xingzhe.lib.devices.common.DeviceLogger;
import im.xingzhe.util.Log;

/**
 * The app's device logger: the device library's log lines go to the app's log, as Log.d() and
 * Log.e() do.
 */
public class AppDeviceLogger implements DeviceLogger {

    @Override
    public void d(String tag, String mesg) {
        Log.d(tag, mesg);
    }

    @Override
    public void e(String tag, String mesg) {
        Log.e(tag, mesg);
    }

    @Override
    public void e(String tag, Throwable exception) {
        Log.e(tag, exception.getMessage(), exception);
    }
}
