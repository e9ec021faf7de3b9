/*
 * Serves IWingsController calls by forwarding listener registration to the RemoteWingsNotifier
 * singleton and file operations to the device's WingsController. The controller is looked up only
 * when a listener registers, so until then the file operations do nothing.
 */
package im.xingzhe.devices.ble.wings;

import android.os.RemoteException;

import im.xingzhe.devices.base.DeviceContext;

public class IWingsControllerImpl extends IWingsController.Stub {

    private WingsController mController;

    @Override
    public void registerWingsListener(IRemoteWingsListener listener) throws RemoteException {
        // Each registration fetches the controller again from DeviceContext, replacing any earlier
        // reference.
        mController = DeviceContext.getInstance().getLocalDeviceManager().getWingsController();
        RemoteWingsNotifier.getInstance().registerWingsListener(listener);
    }

    @Override
    public void unregisterWingsListener(IRemoteWingsListener listener) throws RemoteException {
        RemoteWingsNotifier.getInstance().unregisterWingsListener(listener);
    }

    @Override
    public void getFileList() throws RemoteException {
        if (mController != null) {
            mController.getFileList();
        }
    }

    @Override
    public void getFile(String fileName) throws RemoteException {
        if (mController != null) {
            mController.getFile(fileName);
        }
    }

    @Override
    public void abort() {
        if (mController != null) {
            mController.abort();
        }
    }

    @Override
    public void sendFile(String file) throws RemoteException {
        if (mController != null) {
            mController.sendFile(file);
        }
    }
}
