/*
 * Service-side Binder object: each incoming IPC call is forwarded to a local XingZheX1Controller
 * fetched from DeviceManagerHelper at construction. When none was fetched, every call is a no-op
 * and isConnected returns false.
 */
package im.xingzhe.lib.devices.ble.xingzhex1;

import android.os.RemoteException;

import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.utils.DeviceManagerHelper;

public class RemoteXingZheX1ControllerImpl extends IRemoteXingZheX1Contraoller.Stub {

    private XingZheX1Controller mController;

    public RemoteXingZheX1ControllerImpl(String address) {
        // The controller is looked up once, and only if a device manager exists at that moment;
        // creating the manager later does not fill mController.
        if (DeviceContext.getDeviceManager() != null) {
            mController = DeviceManagerHelper.getXingZheX1Controller();
        }
    }

    @Override
    public boolean isConnected() throws RemoteException {
        if (mController != null) {
            return mController.isConnected();
        } else {
            return false;
        }
    }

    @Override
    public void reset(X1DisplayData X1DisplayData) throws RemoteException {
        if (mController != null) {
            mController.reset(X1DisplayData);
        }
    }

    @Override
    public void send(X1DisplayData X1DisplayData) throws RemoteException {
        if (mController != null) {
            mController.send(X1DisplayData);
        }
    }

    @Override
    public void set(int key, float value, int mod) throws RemoteException {
        if (mController != null) {
            mController.set(key, value, mod);
        }
    }

    @Override
    public void stop() throws RemoteException {
        if (mController != null) {
            mController.stop();
        }
    }
}
