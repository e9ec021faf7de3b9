package im.xingzhe.devices.remote;

import android.os.RemoteException;

import im.xingzhe.devices.ble.bici.IRemoteBiciController;
import im.xingzhe.devices.ble.wings.IWingsController;

/**
 * Binder interface of the older device service, as devices.base.RemoteDeviceManager calls it: the
 * device service's interface (lib.devices.remote.IRemoteDeviceService: connect, disconnect,
 * isConnected and the connection state listeners), with this generation's bici and Wings
 * controllers as their own binder interfaces, and release. The service side of this generation
 * stands nowhere (the program runs lib.devices.remote.IRemoteDeviceService), so only the calls are
 * declared.
 */
public interface IRemoteDeviceService extends im.xingzhe.lib.devices.remote.IRemoteDeviceService {

    IRemoteBiciController getBiciController() throws RemoteException;

    IWingsController getWingsController() throws RemoteException;

    void release() throws RemoteException;
}
