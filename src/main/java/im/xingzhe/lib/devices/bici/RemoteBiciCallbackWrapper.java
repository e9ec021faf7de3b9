/*
 * Client-side BiciCallback that forwards device queries, raw commands and upgrade requests to a
 * remote controller over binder. A RemoteException is printed and turned into a fallback: a null
 * device, not sporting, or false from send and upgrade. A true from send or upgrade only means the
 * call reached the service without a transport error.
 */
package im.xingzhe.lib.devices.bici;

import android.os.RemoteException;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;

class RemoteBiciCallbackWrapper implements BiciCallback {

    private IRemoteBiciController mRemoteController;

    public RemoteBiciCallbackWrapper(IRemoteBiciController remoteController) {
        mRemoteController = remoteController;
    }

    @Override
    public SmartDevice getDevice() {
        try {
            byte[] data = mRemoteController.getDevice();
            // Rebuilds the SmartDevice from the bytes the service produced with
            // DeviceHelper.createByteArrayFromDevice.
            return DeviceHelper.createDeviceFromByteArray(data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isSporting() {
        try {
            return mRemoteController.isSporting();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean send(byte[] data) {
        try {
            mRemoteController.send(data);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean upgrade(String filePath) {
        try {
            mRemoteController.upgrade(filePath);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
}
