/*
 * Supplies the device provider, device manager and Android application context to device code.
 */
package im.xingzhe.lib.devices.api;

import android.content.Context;

/**
 * 设备Application接口
 */
public interface DeviceApplication {

    DeviceProvider getDeviceProvider();

    DeviceManager getDeviceManager();

    Context getApplicationContext();

}
