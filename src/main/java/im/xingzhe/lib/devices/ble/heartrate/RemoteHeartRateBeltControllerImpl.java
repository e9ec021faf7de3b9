/*
 * Binder service side for the heart-rate belt. It forwards each incoming call to the controller
 * taken from DeviceManagerHelper when the device manager exists.
 */
package im.xingzhe.lib.devices.ble.heartrate;

import android.os.RemoteException;

import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.utils.DeviceManagerHelper;

public class RemoteHeartRateBeltControllerImpl extends IRemoteHeartRateBeltController.Stub {
    private HeartRateBeltController mController;

    public RemoteHeartRateBeltControllerImpl(String deviceAddress) {
        // The controller is looked up once. Without a device manager it stays null, and every call
        // later returns false or does nothing.
        if (DeviceContext.getDeviceManager() != null) {
            mController = DeviceManagerHelper.getHeartRateBeltController();
        }
    }

    @Override
    public boolean setWarnHr(int hr) throws RemoteException {
        if (mController != null) {
            return mController.setWarnHr(hr);
        }
        return false;
    }

    @Override
    public boolean closeWarnHr() throws RemoteException {
        if (mController != null) {
            return mController.closeWarnHr();
        }
        return false;
    }

    @Override
    public void initWarnHr() throws RemoteException {
        if (mController != null) {
            mController.initWarnHr();
        }
    }
}
