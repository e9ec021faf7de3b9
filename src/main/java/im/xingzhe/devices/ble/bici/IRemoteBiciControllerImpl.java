/*
 * Binder stub that exposes a local BiciController to another process. send and upgrade pass
 * straight through. Listener registration bridges a single remote listener onto the controller
 * through the inner adapter, which serialises devices to bytes because the remote interface takes
 * byte arrays. RemoteExceptions from the remote side are printed and dropped, so one failed
 * delivery doesn't stop the controller.
 */
package im.xingzhe.devices.ble.bici;

import im.xingzhe.lib.devices.bici.IRemoteBiciListener;
import android.os.RemoteException;

import im.xingzhe.devices.base.Device;
import im.xingzhe.devices.base.DeviceContext;

public class IRemoteBiciControllerImpl extends IRemoteBiciController.Stub {

    private BiciController mController;
    private BiciController.BiciListener mListener;
    private IRemoteBiciListener mRemoteListener;

    public IRemoteBiciControllerImpl(BiciController controller) {
        mController = controller;
    }

    @Override
    public void send(byte[] data) throws RemoteException {
        mController.send(data);
    }

    @Override
    public void upgrade(String file) throws RemoteException {
        mController.upgrade(file);
    }

    @Override
    public void registerBiciListener(IRemoteBiciListener remoteListener) throws RemoteException {
        // The adapter is created and registered with the controller only when no remote listener
        // is set. When one is already set, the call just replaces it, and the existing adapter
        // forwards to the newest one.
        if(mRemoteListener==null){
            mListener = new BiciListenerImpl();
            mController.registerBiciListener(mListener);
        }
        mRemoteListener = remoteListener;
    }

    @Override
    public void unregisterBiciListener(IRemoteBiciListener rmeoteListener) throws RemoteException {
        // The argument is ignored: any call clears whichever remote listener is current and
        // detaches the adapter from the controller.
        if(mRemoteListener!=null){
            mRemoteListener = null;
            mController.unregisterBiciListener(mListener);
            mListener = null;
        }
    }

    /**
     * Reads the outer mRemoteListener on every callback, so swapping or clearing that field takes
     * effect immediately without re-registering.
     */
    private final class BiciListenerImpl implements BiciController.BiciListener {

        @Override
        public void onStateChanged(Device device, int newsState, int error) {
            // Copying the field to a local means that if unregister clears it on another thread
            // between the null check and the call, no NullPointerException is thrown.
            final IRemoteBiciListener remoteListener = mRemoteListener;
            if(remoteListener!=null){
                try {
                    // The Device is flattened with DeviceContext because the remote callback takes
                    // a byte array. RemoteBiciListener rebuilds it with createDeviceFromByteArray.
                    final byte[] data = DeviceContext.createByteArrayFromDevice(device);
                    remoteListener.onStateChanged(data, newsState, error);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCmdStatus(int cmdId, int cmdStatus) {
            final IRemoteBiciListener remoteListener = mRemoteListener;
            if(remoteListener!=null){
                try {
                    remoteListener.onCmdStatus(cmdId, cmdStatus);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPackage(int cmdId, byte[] data) {
            final IRemoteBiciListener remoteListener = mRemoteListener;
            if(remoteListener!=null){
                try {
                    remoteListener.onPackage(cmdId, data);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onProgressUpdate(int cmdId, int percent) {
            final IRemoteBiciListener remoteListener = mRemoteListener;
            if(remoteListener!=null){
                try {
                    remoteListener.onProgressUpdate(cmdId, percent);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onGetFile(String filePath) {
            final IRemoteBiciListener remoteListener = mRemoteListener;
            if(remoteListener!=null){
                try {
                    remoteListener.onGetFile(filePath);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
