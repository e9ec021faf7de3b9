/*
 * Answers a remote client's device-service calls by fetching the process's device manager on each
 * call and passing the call to it. Devices cross the binder as byte arrays: they are decoded
 * before connecting and encoded for connection callbacks. Remote listeners are kept in mListeners.
 * A single mConnectionListener is attached to the manager when a client registers and detached
 * once no client listener remains, so registration must come before any callbacks arrive.
 */
package im.xingzhe.lib.devices.remote;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.DeviceManager;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.base.XZDeviceManager;
import im.xingzhe.lib.devices.bici.BiciController;
import im.xingzhe.lib.devices.bici.IRemoteBiciController;
import im.xingzhe.lib.devices.bici.IRemoteBiciControllerImpl;
import im.xingzhe.lib.devices.ble.cadence.IRemoteSwitchableCadenceController;
import im.xingzhe.lib.devices.ble.heartrate.IRemoteHeartRateBeltController;
import im.xingzhe.lib.devices.ble.heartrate.RemoteHeartRateBeltControllerImpl;
import im.xingzhe.lib.devices.ble.switchablecadence.RemoteSwitchableCadenceControllerImpl;
import im.xingzhe.lib.devices.ble.xingzhex1.IRemoteXingZheX1Contraoller;
import im.xingzhe.lib.devices.ble.xingzhex1.RemoteXingZheX1ControllerImpl;

/**
 * Service-side binder of the device service: each call goes to the local device manager of the
 * service's process (DeviceContext.getDeviceManager()); the controllers go out wrapped in their
 * service-side binders. Without a device manager, queries answer false or null and commands do
 * nothing.
 */
public class IRemoteDeviceServiceImpl extends IRemoteDeviceService.Stub {

    /**
     * Every read and broadcast of this list synchronizes on it. That keeps the broadcast in
     * mConnectionListener and the snapshot in unregisterConnectionStateListener from overlapping,
     * since a second beginBroadcast before finishBroadcast throws.
     */
    private final RemoteCallbackList<IRemoteConnectionStateListener> mListeners = new RemoteCallbackList<>();

    /**
     * Forwards the local connection changes to the registered remote listeners.
     */
    private final ConnectionListener mConnectionListener = new ConnectionListener() {
        @Override
        public void onConnectionStateChanged(SmartDevice device, int preState, int currentState) {
            // The device is turned into bytes once, before the loop, so every client gets the same
            // array.
            byte[] data = DeviceContext.createByteArrayFromDevice(device);
            synchronized (mListeners) {
                // beginBroadcast takes a snapshot of the live listeners, and count is its size;
                // with no listeners the loop does nothing.
                int count = mListeners.beginBroadcast();
                for (int i = 0; i < count; i++) {
                    try {
                        mListeners.getBroadcastItem(i).onConnectionStateChanged(data, preState, currentState);
                    } catch (RemoteException e) {
                        // The client is gone; RemoteCallbackList drops it by itself.
                    }
                }
                // Each beginBroadcast must be paired with this call, or the next broadcast fails.
                mListeners.finishBroadcast();
            }
        }
    };

    @Override
    public boolean isConnecting(String address) throws RemoteException {
        DeviceManager dm = DeviceContext.getDeviceManager();
        return dm != null && dm.isConnecting(address);
    }

    @Override
    public boolean isConnected(int type) throws RemoteException {
        DeviceManager dm = DeviceContext.getDeviceManager();
        return dm != null && dm.isConnected(type);
    }

    @Override
    public boolean isConnected2(String address) throws RemoteException {
        DeviceManager dm = DeviceContext.getDeviceManager();
        return dm != null && dm.isConnected(address);
    }

    @Override
    public void connect(byte[] device) throws RemoteException {
        DeviceManager dm = DeviceContext.getDeviceManager();
        // Bytes that do not decode give null, and the connect is then dropped without any error to
        // the client.
        SmartDevice smartDevice = DeviceContext.createDeviceFromByteArray(device);
        if (dm != null && smartDevice != null) {
            dm.connect(smartDevice);
        }
    }

    @Override
    public void disconnect(int type) throws RemoteException {
        DeviceManager dm = DeviceContext.getDeviceManager();
        if (dm != null) {
            dm.disconnect(type);
        }
    }

    @Override
    public void disconnect2(String address) throws RemoteException {
        DeviceManager dm = DeviceContext.getDeviceManager();
        if (dm != null) {
            dm.disconnect(address);
        }
    }

    @Override
    public IRemoteSwitchableCadenceController getSwitchableCadenceController(String address) throws RemoteException {
        // The switchable-cadence wrapper is built from the address alone, with no device-manager
        // lookup, as are the heart-rate and X1 wrappers below.
        return new RemoteSwitchableCadenceControllerImpl(address);
    }

    @Override
    public IRemoteBiciController getBiciController(String address) throws RemoteException {
        DeviceManager dm = DeviceContext.getDeviceManager();
        // Only an XZDeviceManager hands out a bici controller. Any other manager, no manager, or
        // an unknown address gives the client null.
        BiciController controller = dm instanceof XZDeviceManager ? ((XZDeviceManager) dm).getBiciController(address) : null;
        return controller != null ? new IRemoteBiciControllerImpl(controller) : null;
    }

    @Override
    public IRemoteHeartRateBeltController getHeartRateBeltController(String address) throws RemoteException {
        return new RemoteHeartRateBeltControllerImpl(address);
    }

    @Override
    public IRemoteXingZheX1Contraoller getXingZheX1Controller(String address) throws RemoteException {
        return new RemoteXingZheX1ControllerImpl(address);
    }

    @Override
    public void registerConnectionStateListener(IRemoteConnectionStateListener listener) throws RemoteException {
        if (listener == null) {
            return;
        }
        mListeners.register(listener);
        // The manager is looked up again here, so a listener registered while no manager exists is
        // kept but receives nothing until a later registration attaches mConnectionListener.
        DeviceManager dm = DeviceContext.getDeviceManager();
        if (dm != null) {
            dm.registerConnectionStateListener(mConnectionListener);
        }
    }

    /**
     * A null listener drops all remote listeners, as the client does when it releases its manager.
     */
    @Override
    public void unregisterConnectionStateListener(IRemoteConnectionStateListener listener) throws RemoteException {
        if (listener != null) {
            mListeners.unregister(listener);
        } else {
            synchronized (mListeners) {
                int count = mListeners.beginBroadcast();
                // The listeners are first copied out of a broadcast snapshot and unregistered only
                // after finishBroadcast. With 3 registered, all holds 3 entries, and the count
                // then drops to 0.
                IRemoteConnectionStateListener[] all = new IRemoteConnectionStateListener[count];
                for (int i = 0; i < count; i++) {
                    all[i] = mListeners.getBroadcastItem(i);
                }
                mListeners.finishBroadcast();
                for (IRemoteConnectionStateListener item : all) {
                    mListeners.unregister(item);
                }
            }
        }
        // This check runs after either branch, so removing the last client by itself or removing
        // all clients at once both detach the forwarding listener. After that the manager stops
        // feeding changes into this binder.
        if (mListeners.getRegisteredCallbackCount() == 0) {
            DeviceManager dm = DeviceContext.getDeviceManager();
            if (dm != null) {
                dm.unregisterConnectionStateListener(mConnectionListener);
            }
        }
    }
}
