/*
 * Presents a Binder proxy as a plain HeartRateBeltController. Each call is forwarded when a remote
 * exists. A missing remote or a RemoteException becomes false, or nothing happens for initWarnHr.
 */
package im.xingzhe.lib.devices.ble.heartrate;

import android.os.RemoteException;

public class RemoteHeartRateBeltController implements HeartRateBeltController {

    /**
     * May be null; each method checks it before use.
     */
    private IRemoteHeartRateBeltController mRemoteController;

    public RemoteHeartRateBeltController(IRemoteHeartRateBeltController remoteController) {
        mRemoteController = remoteController;
    }

    @Override
    public boolean setWarnHr(int hr) {
        if (mRemoteController != null) {
            try {
                return mRemoteController.setWarnHr(hr);
            } catch (RemoteException e) {
                // The exception is only printed, so control falls through to the false return
                // below.
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean closeWarnHr() {
        if (mRemoteController != null) {
            try {
                return mRemoteController.closeWarnHr();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void initWarnHr() {
        if (mRemoteController != null) {
            try {
                mRemoteController.initWarnHr();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
