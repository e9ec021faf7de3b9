/*
 * Routes device operations either to local handling in AbsDeviceManager or across a process
 * boundary to an IRemoteDeviceService. It also funnels connection-state changes from both sides
 * onto the main thread. Every public operation first calls checkRemoteService, which lazily
 * fetches the service binder from DeviceContext and registers a listener on it. A
 * DeadObjectException drops that binder, so the next call fetches and registers again. Devices
 * cross the process boundary as byte arrays built and parsed by DeviceContext, and a single
 * instance is created by init and cleared by release.
 */
package im.xingzhe.devices.base;

import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Pair;

import im.xingzhe.devices.ble.bici.BiciController;
import im.xingzhe.devices.ble.bici.IRemoteBiciController;
import im.xingzhe.devices.ble.bici.RemoteBiciController;
import im.xingzhe.devices.ble.wings.IWingsController;
import im.xingzhe.devices.ble.wings.RemoteWingsController;
import im.xingzhe.devices.ble.wings.WingsController;
import im.xingzhe.lib.devices.remote.IRemoteConnectionStateListener;
import im.xingzhe.devices.remote.IRemoteDeviceService;

public class RemoteDeviceManager extends AbsDeviceManager {

    private static RemoteDeviceManager instance;
    private DeviceContext mDeviceContext;
    private IRemoteDeviceService mService;

    private static final int STATE_CHANGED = 1;


    /**
     * The handler is static and bound to the main looper, so notifyStateChanged always runs on the
     * main thread, whether the change came from a binder thread or from local code. Because the
     * handler is static, each message carries its target manager in a Pair with the device, while
     * arg1 and arg2 hold the new state and the error code.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            Pair<RemoteDeviceManager, Device> pair = (Pair<RemoteDeviceManager, Device>) msg.obj;
            switch (msg.what){
                case STATE_CHANGED:
                    pair.first.notifyStateChanged(pair.second, msg.arg1, msg.arg2);
                    break;
            }
        }
    };

    /**
     * Calls checkRemoteService at once so the remote listener is registered before any caller asks
     * for anything. If the service is not yet available, mService stays null and a later call
     * retries.
     */
    private RemoteDeviceManager(DeviceContext deviceContext){
        super(deviceContext.getApplicationContext());
        mDeviceContext = deviceContext;
        checkRemoteService();
    }

    /**
     * Only the first call creates the manager. Later calls are ignored, even with a different
     * DeviceContext, until release clears the instance.
     */
    public static void init(DeviceContext deviceContext){
        synchronized (RemoteDeviceManager.class){
            if (instance != null){
                return;
            }
            instance = new RemoteDeviceManager(deviceContext);
        }
    }

    /**
     * Null before init and after release.
     */
    public static RemoteDeviceManager getInstance(){
        return instance;
    }

    @Override
    public WingsController getWingsController() {
        if (checkRemoteService()) {
            try {
                IWingsController controller = mService.getWingsController();
                if (controller != null){
                    return new RemoteWingsController(controller);
                }
            } catch (RemoteException e) {
                handleException(e);
            }
        }
        return null;
    }

    @Override
    public BiciController getBiciController() {
        if (checkRemoteService()) {
            try {
                IRemoteBiciController controller = mService.getBiciController();
                if (controller != null){
                    return new RemoteBiciController(controller);
                }
            } catch (RemoteException e) {
                handleException(e);
            }
        }
        return null;
    }

    // Device types handled locally; all others are forwarded to the remote service
    protected boolean isSupportedDevice(int deviceType){
        return deviceType == 11 || deviceType == 12;
    }

    @Override
    public void connect(Device client) {
        if (isSupportedDevice(client.getType())) {
            super.connect(client);
        } else if (checkRemoteService()) {
            try {
                byte[] bytes = DeviceContext.createByteArrayFromDevice(client);
                mService.connect(bytes);
            } catch (RemoteException e) {
                handleException(e);
            }
        }
    }

    @Override
    public void disconnect(int deviceType) {
        if (isSupportedDevice(deviceType)) {
            super.disconnect(deviceType);
        } else if (checkRemoteService()) {
            try {
                mService.disconnect(deviceType);
            } catch (RemoteException e) {
                handleException(e);
            }
        }
    }

    @Override
    public void disconnect(String address) {
        PeerDevice peer = getDeviceByAddress(address);
        if (peer != null) {
            peer.disconnect();
        } else if (checkRemoteService()) {
            try {
                mService.disconnect2(address);
            } catch (RemoteException e) {
                handleException(e);
            }
        }
    }

    @Override
    public boolean isConnected(int deviceType) {
        boolean connected = false;
        if (isSupportedDevice(deviceType)) {
            connected = super.isConnected(deviceType);
        } else if (checkRemoteService()) {
            try {
                connected = mService.isConnected(deviceType);
            } catch (RemoteException e) {
                handleException(e);
            }
        }
        return connected;
    }

    @Override
    public boolean isConnected(String address) {
        boolean connected = false;
        PeerDevice peer = getDeviceByAddress(address);
        if (peer != null){
            connected = peer.isConnected();
        } else if (checkRemoteService()) {
            try {
                connected = mService.isConnected2(address);
            } catch (RemoteException e) {
                handleException(e);
            }
        }
        return connected;
    }

    @Override
    public void release() {
        super.release();
        if(checkRemoteService()){
            try {
                mService.unregisterConnectionStateListener(null);
                mService.release();
            } catch (RemoteException e) {
                handleException(e);
            }
        }
        instance = null;
        mService = null;
    }

    /**
     * Returns whether a service binder is available. A listener is registered only when a new
     * binder is fetched, so each fetched binder gets one listener from here. If registration
     * throws DeadObjectException, handleException nulls mService and the method returns false.
     */
    private boolean checkRemoteService() {
        if(mService == null) {
            mService = mDeviceContext.getRemoteDeviceService();
            if (mService != null){
                IRemoteConnectionStateListenerImpl serviceListener = new IRemoteConnectionStateListenerImpl();
                try {
                    mService.registerConnectionStateListener(serviceListener);
                } catch (RemoteException e) {
                    handleException(e);
                }
            }
        }
        return mService != null;
    }

    /**
     * Only DeadObjectException marks the binder as gone. Other RemoteExceptions keep it cached, so
     * the next call reuses it.
     */
    private void handleException(Throwable throwable){
        throwable.printStackTrace();
        if(throwable instanceof DeadObjectException){
            mService = null;
        }
    }

    @Override
    public void registerConnectionStateListener(ConnectionListener listener) {
        checkRemoteService();
        super.registerConnectionStateListener(listener);
    }

    @Override
    public void onStateChanged(Device client, int newState, int error) {
        Pair<RemoteDeviceManager, Device> pair = new Pair<>(this, client);
        mMainHandler.obtainMessage(STATE_CHANGED, newState, error, pair).sendToTarget();
    }

    private class IRemoteConnectionStateListenerImpl extends IRemoteConnectionStateListener.Stub{

        @Override
        public void onConnectionStateChanged(byte[] deviceBytes, int newsState, int error) throws RemoteException {
            Device device = DeviceContext.createDeviceFromByteArray(deviceBytes);
            Pair<RemoteDeviceManager, Device> pair = new Pair<>(RemoteDeviceManager.this, device);
            mMainHandler.obtainMessage(STATE_CHANGED, newsState, error, pair).sendToTarget();
        }
    }
}
