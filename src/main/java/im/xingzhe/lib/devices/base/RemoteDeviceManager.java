/*
 * Device manager for a user process: it serves some device types itself and forwards the rest to a
 * remote device service over a binder. Calls for a type in isSupportedDevice go to the base class.
 * Other types, and address lookups that find no local device, go through mService.
 * checkRemoteService() fetches the service from DeviceContext on demand and links a death
 * recipient. binderDied() or a DeadObjectException clears mService, so the next check fetches it
 * again. Connection-state callbacks are re-posted to the main looper before listeners are
 * notified.
 */
package im.xingzhe.lib.devices.base;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Pair;

import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.PeerDevice;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.bici.BiciController;
import im.xingzhe.lib.devices.bici.IRemoteBiciController;
import im.xingzhe.lib.devices.bici.RemoteBiciController;
import im.xingzhe.lib.devices.ble.ble.interfaces.BodySensorLocationController;
import im.xingzhe.lib.devices.ble.ble.interfaces.SensorLocationController;
import im.xingzhe.lib.devices.ble.cadence.IRemoteSwitchableCadenceController;
import im.xingzhe.lib.devices.ble.heartrate.HeartRateBeltController;
import im.xingzhe.lib.devices.ble.heartrate.IRemoteHeartRateBeltController;
import im.xingzhe.lib.devices.ble.heartrate.RemoteHeartRateBeltController;
import im.xingzhe.lib.devices.ble.switchablecadence.RemoteSwitchableCadenceController;
import im.xingzhe.lib.devices.ble.switchablecadence.SwitchableCadenceController;
import im.xingzhe.lib.devices.ble.xingzhex1.IRemoteXingZheX1Contraoller;
import im.xingzhe.lib.devices.ble.xingzhex1.RemoteXingZheX1Controller;
import im.xingzhe.lib.devices.ble.xingzhex1.XingZheX1Controller;
import im.xingzhe.lib.devices.remote.IRemoteDeviceService;
import im.xingzhe.lib.devices.sprint.HeartRateBeltX2PController;
import im.xingzhe.lib.devices.sprint.XossDeviceController;

/**
 * 用户进程通过远程AIDL接口获取, 用于跨进程调用
 */
class RemoteDeviceManager extends AbstractXZDeviceManager implements IBinder.DeathRecipient {

    /**
     * Message code for a connection-state change posted to mMainHandler.
     */
    private static final int STATE_CHANGED = 1;


    /**
     * Set by init() and cleared by release(); null otherwise.
     */
    private static RemoteDeviceManager instance;

    public static RemoteDeviceManager getInstance() {
        return instance;
    }


    /**
     * Static and bound to the main looper, so one handler serves any instance. Each message
     * carries its manager and device in the Pair, with arg1 as the new state and arg2 as the
     * status.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            Pair pair = (Pair) msg.obj;

            switch (msg.what) {
                case STATE_CHANGED:
                    RemoteDeviceManager manager = (RemoteDeviceManager) pair.first;
                    SmartDevice device = (SmartDevice) pair.second;
                    manager.notifyStateChanged(device, msg.arg1, msg.arg2);
                    break;
            }
        }
    };

    /**
     * Returns at once if an instance exists. Construction tries to reach the remote service; if
     * that fails, mService stays null and later calls retry.
     */
    public static void init(DeviceContext context) {
        synchronized (RemoteDeviceManager.class) {
            if (instance != null) {
                return;
            }

            instance = new RemoteDeviceManager(context);
            instance.registerActionReceiver();
        }
    }

    private DeviceContext mDeviceContext;

    private IRemoteDeviceService mService;


    private RemoteDeviceManager(DeviceContext context) {
        mDeviceContext = context;
        checkRemoteService();
    }


    /**
     * 检查是否可以获取远程服务
     */
    private boolean checkRemoteService() {
        // Fetches only when no service is held, so the death link is made once per service object.
        if (mService == null) {
            mService = mDeviceContext.getRemoteDeviceService();
            if (mService != null) {
                try {
                    mService.asBinder().linkToDeath(this, 0);
                } catch (RemoteException e) {
                    handleException(e);
                }
            }
        }

        // True only if a service is now held. Callers still null-check their own copy, because
        // binderDied can clear the field at any time.
        return mService != null;
    }


    /**
     * Only a DeadObjectException drops the service; other remote errors are printed and the
     * current binder is kept.
     */
    private void handleException(Throwable t) {
        t.printStackTrace();
        if (t instanceof DeadObjectException) {
            mService = null;
        }
    }


    @Override
    protected boolean isGlobalListenerEnabled() {
        return true;
    }


    @Override
    protected boolean isSupportedDevice(int deviceType) {
        // Types served in this process; any other type is forwarded to the remote service.
        return deviceType == 39 ||
                deviceType == 11 ||
                deviceType == 12 ||
                deviceType == 9 ||
                deviceType == 17 ||
                deviceType == 28 ||
                deviceType == 27 ||
                deviceType == 29 ||
                deviceType == 26 ||
                deviceType == 14 ||
                deviceType == 30 ||
                deviceType == 34 ||
                deviceType == 32 ||
                deviceType == 33;
    }


    @Override
    public boolean isConnecting(String address) {
        if (checkRemoteService()) {
            // Copied to a local variable so that binderDied clearing mService between the check
            // and the call cannot cause a null dereference.
            IRemoteDeviceService service = mService;
            try {
                return service != null && service.isConnecting(address);
            } catch (RemoteException e) {
                handleException(e);
            }
        }
        return false;
    }


    @Override
    public boolean isConnected(int type) {
        // Locally served types use the base-class state. Other types ask the service, and the
        // answer is false if it is unreachable or throws.
        if (isSupportedDevice(type)) {
            return super.isConnected(type);
        } else {
            if (checkRemoteService()) {
                IRemoteDeviceService service = mService;
                try {
                    return service != null && service.isConnected(type);
                } catch (RemoteException e) {
                    handleException(e);
                }
            }
            return false;
        }
    }


    @Override
    public Context getContext() {
        return DeviceContext.getApplicationContext();
    }


    @Override
    public BodySensorLocationController getBodySensorLocationController(String bikeAddress) {
        return null;
    }


    @Override
    public SensorLocationController getSensorLocationController(String bikeAddress) {
        return null;
    }


    @Override
    public SwitchableCadenceController getSwitchableCadenceController(String bikeAddress) {
        if (checkRemoteService()) {
            IRemoteDeviceService service = mService;
            try {
                // Wraps the remote binder interface in a local adapter. The result is null when no
                // service is held or no controller exists for the address.
                IRemoteSwitchableCadenceController controller = service != null ? service.getSwitchableCadenceController(bikeAddress) : null;
                if (controller != null) {
                    return new RemoteSwitchableCadenceController(controller);
                }
            } catch (RemoteException e) {
                handleException(e);
            }
        }
        return null;
    }


    @Override
    public BiciController getBiciController(String mac) {
        if (checkRemoteService()) {
            IRemoteDeviceService service = mService;
            try {
                IRemoteBiciController biciController = service != null ? service.getBiciController(mac) : null;
                if (biciController != null) {
                    return new RemoteBiciController(biciController);
                }
            } catch (RemoteException e) {
                handleException(e);
            }
        }
        return null;
    }


    @Override
    public HeartRateBeltController getHeartRateBeltController(String mac) {
        if (checkRemoteService()) {
            IRemoteDeviceService service = mService;
            try {
                IRemoteHeartRateBeltController heartRateBeltController = service != null ? service.getHeartRateBeltController(mac) : null;
                if (heartRateBeltController != null) {
                    return new RemoteHeartRateBeltController(heartRateBeltController);
                }
            } catch (RemoteException e) {
                handleException(e);
            }
        }
        return null;
    }

    @Override
    public HeartRateBeltX2PController getHeartRateBeltX2Controller(String mac) {
        // Type 9 is in the supported list, so this delegates to the base class.
        if (isSupportedDevice(9)) {
            return super.getHeartRateBeltX2Controller(mac);
        }
        return null;
    }

    @Override
    public XossDeviceController getXossDeviceController(String mac){
        // Each listed type is in the supported list, so the base-class controller is returned.
        if (isSupportedDevice(9) ||
            isSupportedDevice(28) ||
            isSupportedDevice(14) ||
            isSupportedDevice(17) ||
            isSupportedDevice(27)||
            isSupportedDevice(29)||
            isSupportedDevice(26)) {
            return super.getXossDeviceController(mac);
        }
        return null;
    }

    @Override
    public XingZheX1Controller getXingZheX1Controller(String mac) {
        if (checkRemoteService()) {
            IRemoteDeviceService service = mService;
            try {
                IRemoteXingZheX1Contraoller xingZheX1Contraoller = service != null ? service.getXingZheX1Controller(mac) : null;
                if (xingZheX1Contraoller != null) {
                    return new RemoteXingZheX1Controller(xingZheX1Contraoller);
                }
            } catch (RemoteException e) {
                handleException(e);
            }
        }
        return null;
    }


    @Override
    protected synchronized PeerDevice createDeviceIfNeed(SmartDevice smartDevice) {
        return super.createDeviceIfNeed(smartDevice);
    }


    @Override
    public void connect(SmartDevice smartDevice) {
        if (isSupportedDevice(smartDevice.getType())) {
            super.connect(smartDevice);
        } else {
            if (checkRemoteService()) {
                IRemoteDeviceService service = mService;
                try {
                    // The device is serialized to bytes for the service; if no service is held,
                    // the request is dropped without notice.
                    byte[] data = DeviceContext.createByteArrayFromDevice(smartDevice);
                    if (service != null) {
                        service.connect(data);
                    }
                } catch (RemoteException e) {
                    handleException(e);
                }
            }
        }
    }


    @Override
    public void disconnect(int type) {
        if (isSupportedDevice(type)) {
            super.disconnect(type);
        } else {
            if (checkRemoteService()) {
                IRemoteDeviceService service = mService;
                try {
                    if (service != null) {
                        service.disconnect(type);
                    }
                } catch (RemoteException e) {
                    handleException(e);
                }
            }
        }
    }


    @Override
    public boolean isConnected(String macAddress) {
        // 检查本地
        PeerDevice device = getDeviceByAddress(macAddress);
        // A device known to this process answers directly; the remote service is asked only about
        // unknown addresses.
        if (device != null) {
            return device.isConnected();
        }

        if (checkRemoteService()) {
            IRemoteDeviceService service = mService;
            try {
                // False when the service is unreachable or the call throws.
                return service != null && service.isConnected2(macAddress);
            } catch (RemoteException e) {
                handleException(e);
            }
        }
        return false;
    }


    @Override
    public void disconnect(String macAddress) {
        // 检查本地
        PeerDevice device = getDeviceByAddress(macAddress);
        // A local device is disconnected here, and the remote service is not told.
        if (device != null) {
            device.disconnect();
            return;
        }

        if (checkRemoteService()) {
            IRemoteDeviceService service = mService;
            try {
                if (service != null) {
                    service.disconnect2(macAddress);
                }
            } catch (RemoteException e) {
                handleException(e);
            }
        }
    }


    @Override
    public void binderDied() {
        // 远程调用结束, 远程服务端断线会调用此处
        mService = null;
    }


    @Override
    public void onConnectionStateChanged(SmartDevice smartDevice, int newState, int status) {
        // The base method is not called here. The handler calls notifyStateChanged on the main
        // thread, passing newState and status as arg1 and arg2.
        Pair pair = new Pair<>(this, smartDevice);
        mMainHandler.obtainMessage(STATE_CHANGED, newState, status, pair)
                .sendToTarget();
    }


    @Override
    public void registerConnectionStateListener(ConnectionListener listener) {
        // Attempts to acquire the service before registering, so a lost binder is fetched again at
        // this point.
        checkRemoteService();
        super.registerConnectionStateListener(listener);
    }


    @Override
    public void release() {
        // Base cleanup runs first. Then the remote listener is unregistered, the singleton is
        // cleared and the death link is removed.
        super.release();
        IRemoteDeviceService service = checkRemoteService() ? mService : null;
        if (service != null) {
            try {
                // Passes null rather than a specific listener.
                service.unregisterConnectionStateListener(null);
            } catch (RemoteException e) {
                handleException(e);
            }
        }

        instance = null;
        // Read again because handleException above may have cleared mService after a dead binder.
        service = mService;
        if (service != null) {
            service.asBinder().unlinkToDeath(this, 0);
        }
        mService = null;
    }
}
