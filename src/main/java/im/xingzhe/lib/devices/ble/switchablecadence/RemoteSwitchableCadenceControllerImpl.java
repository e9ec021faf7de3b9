/*
 * Binder service side for the switchable cadence sensor. It forwards switchTo to the controller
 * from DeviceManagerHelper.
 */
package im.xingzhe.lib.devices.ble.switchablecadence;

import android.os.RemoteException;

import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.ble.cadence.IRemoteSwitchableCadenceController;
import im.xingzhe.lib.devices.utils.DeviceManagerHelper;

public class RemoteSwitchableCadenceControllerImpl extends IRemoteSwitchableCadenceController.Stub {
    private SwitchableCadenceController controller;

    public RemoteSwitchableCadenceControllerImpl(String deviceAddresss) {
        // Looked up once, and only when a device manager exists; otherwise switchTo always returns
        // false.
        if (DeviceContext.getDeviceManager() != null) {
            controller = DeviceManagerHelper.getSwitchableCadenceController();
        }
    }

    @Override
    public boolean switchTo(int gearRatio) throws RemoteException {
        if (controller != null) {
            return controller.switchTo(gearRatio);
        }
        return false;
    }
}
