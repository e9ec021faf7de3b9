package im.xingzhe.devices.remote;

import android.os.IInterface;
import android.os.RemoteException;

import im.xingzhe.devices.ble.bici.IRemoteBiciController;
import im.xingzhe.devices.ble.wings.IWingsController;

/**
 * Binder interface of the older device service, as devices.base.RemoteDeviceManager calls it:
 * devices travel as the bytes of DeviceContext.createByteArrayFromDevice, and the bici and Wings
 * controllers as their own binder interfaces. The service side of this generation stands nowhere
 * (the program runs lib.devices.remote.IRemoteDeviceService), so only the calls are declared.
 */
public interface IRemoteDeviceService extends IInterface {

    void connect(byte[] device) throws RemoteException;

    void disconnect(int deviceType) throws RemoteException;

    void disconnect2(String address) throws RemoteException;

    boolean isConnected(int deviceType) throws RemoteException;

    boolean isConnected2(String address) throws RemoteException;

    IRemoteBiciController getBiciController() throws RemoteException;

    IWingsController getWingsController() throws RemoteException;

    void registerConnectionStateListener(IRemoteConnectionStateListener listener) throws RemoteException;

    void unregisterConnectionStateListener(IRemoteConnectionStateListener listener) throws RemoteException;

    void release() throws RemoteException;
}
