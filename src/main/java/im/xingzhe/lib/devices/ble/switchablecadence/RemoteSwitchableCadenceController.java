/*
 * Wraps the cadence Binder interface as a local SwitchableCadenceController. It returns false when
 * the remote is null or the call throws RemoteException.
 */
package im.xingzhe.lib.devices.ble.switchablecadence;

import android.os.RemoteException;

import im.xingzhe.lib.devices.ble.cadence.IRemoteSwitchableCadenceController;

public class RemoteSwitchableCadenceController implements SwitchableCadenceController {

    private IRemoteSwitchableCadenceController mRemoteController;

    public RemoteSwitchableCadenceController(IRemoteSwitchableCadenceController controller) {
        mRemoteController = controller;
    }

    @Override
    public boolean switchTo(int mode) {
        // The null check allows construction with no binder; the wrapper then only reports false.
        if (mRemoteController != null) {
            try {
                return mRemoteController.switchTo(mode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
