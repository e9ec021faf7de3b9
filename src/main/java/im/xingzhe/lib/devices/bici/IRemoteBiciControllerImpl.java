/*
 * Service-side binder object that exposes a local BiciController to other processes. Incoming
 * calls are forwarded to the controller, and device info is turned into bytes with DeviceHelper
 * for transport. One remote listener is kept at a time. The first registration hooks a
 * BiciListenerImpl into the controller, and that inner class relays each controller event to
 * whichever remote listener is current when the event fires.
 */
package im.xingzhe.lib.devices.bici;

import android.os.RemoteException;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;

public class IRemoteBiciControllerImpl extends IRemoteBiciController.Stub {

    private BiciController mController;

    /**
     * Volatile because binder threads write it while controller events may read it on other
     * threads; each event reads it once into a local.
     */
    private volatile IRemoteBiciListener mRemoteListener;

    private BiciController.BiciListener mListener;

    public IRemoteBiciControllerImpl(BiciController controller) {
        this.mController = controller;
    }

    @Override
    public byte[] getDevice() throws RemoteException {
        SmartDevice smartDevice = mController.getDevice();
        // A missing device stays null, and the caller's reply then carries a null array.
        return smartDevice != null ? DeviceHelper.createByteArrayFromDevice(smartDevice) : null;
    }

    @Override
    public boolean isSporting() throws RemoteException {
        return mController.isSporting();
    }

    @Override
    public void registerBiciListener(IRemoteBiciListener listener) throws RemoteException {
        // A listener is already present, so the controller hook is already in place; only the
        // callback target is swapped, and the earlier remote listener stops getting events.
        if (mRemoteListener != null) {
            // 只能注册一个
            mRemoteListener = listener;
            return;
        }

        // The controller hook is created only on the first registration after construction or
        // after an unregister.
        mListener = new BiciListenerImpl();
        mController.registerBiciListener(mListener);
        mRemoteListener = listener;
    }

    @Override
    public void send(byte[] data) throws RemoteException {
        mController.send(data);
    }

    @Override
    public void unregisterBiciListener(IRemoteBiciListener listener) throws RemoteException {
        // The argument is not compared with the current listener; any call while one is registered
        // removes it.
        if (mRemoteListener == null) {
            // 未注册
            return;
        }
        // Cleared before the hook is removed, so an event arriving in between finds null and is
        // dropped instead of sent.
        mRemoteListener = null;
        mController.unregisterBiciListener(mListener);
        mListener = null;
    }

    @Override
    public void upgrade(String filePath) throws RemoteException {
        mController.upgrade(filePath);
    }

    private final class BiciListenerImpl implements BiciController.BiciListener {

        @Override
        public void onCmdStatus(int cmd, int status) {
            // Read once, so a concurrent unregister between the check and the call cannot make it
            // null.
            IRemoteBiciListener remoteListener = mRemoteListener;
            if (remoteListener == null) {
                // no register
                return;
            }
            try {
                remoteListener.onCmdStatus(cmd, status);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConnectionStateChanged(SmartDevice device, int targetState, int why) {
            IRemoteBiciListener remoteListener = mRemoteListener;
            if (remoteListener == null) {
                // no register
                return;
            }
            try {
                // The device is turned into bytes before crossing processes; the receiving side
                // rebuilds it with DeviceHelper.
                byte[] data = DeviceHelper.createByteArrayFromDevice(device);
                remoteListener.onStateChanged(data, targetState, why);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onGetFile(String file) {
            IRemoteBiciListener remoteListener = mRemoteListener;
            if (remoteListener == null) {
                // no register
                return;
            }
            try {
                remoteListener.onGetFile(file);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPackage(int packageIndex, byte[] data) {
            IRemoteBiciListener remoteListener = mRemoteListener;
            if (remoteListener == null) {
                // no register
                return;
            }
            try {
                remoteListener.onPackage(packageIndex, data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgressUpdate(int totalPackage, int currentPackage) {
            IRemoteBiciListener remoteListener = mRemoteListener;
            if (remoteListener == null) {
                // no register
                return;
            }
            try {
                remoteListener.onProgressUpdate(totalPackage, currentPackage);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }
}
