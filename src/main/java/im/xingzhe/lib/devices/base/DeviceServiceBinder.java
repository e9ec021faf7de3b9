/*
 * Connection to the remote device service. DeviceContext queues bind tasks on it, binds it in
 * onReady and unbinds it on release or when it is replaced.
 */
package im.xingzhe.lib.devices.base;

import android.content.Context;
import android.content.ServiceConnection;

import im.xingzhe.lib.devices.remote.IRemoteDeviceService;

public interface DeviceServiceBinder extends ServiceConnection {

    void addBindTask(Runnable runnable);

    IRemoteDeviceService getDeviceService();

    void bindDeviceService(Context context);

    void unbindDeviceService(Context context);
}
