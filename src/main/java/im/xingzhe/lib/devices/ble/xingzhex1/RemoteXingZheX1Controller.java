/*
 * Adapts the IPC interface to the plain XingZheX1Controller so that callers never handle
 * RemoteException. Each method forwards to the held remote controller, does nothing when none is
 * held, and prints and swallows any RemoteException. As a result, isConnected reports false both
 * when there is no controller and when the remote call fails.
 */
package im.xingzhe.lib.devices.ble.xingzhex1;

import android.os.RemoteException;

public class RemoteXingZheX1Controller implements XingZheX1Controller {

    /**
     * May be null, since the constructor accepts whatever it is given; every method checks for
     * null before calling.
     */
    private IRemoteXingZheX1Contraoller mRemoteController;

    public RemoteXingZheX1Controller(IRemoteXingZheX1Contraoller controller) {
        mRemoteController = controller;
    }

    @Override
    public boolean isConnected() {
        if(mRemoteController != null) {
                try {
                    return mRemoteController.isConnected();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
        }
        // Reached when the controller is null or the remote call threw.
        return false;
    }

    @Override
    public void reset(X1DisplayData data) {
        if(mRemoteController!=null) {
            try {
                mRemoteController.reset(data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void send(X1DisplayData data) {
        if(mRemoteController!=null) {
            try {
                mRemoteController.send(data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void set(int key, float value, int mod) {
        if(mRemoteController!=null) {
            try {
                mRemoteController.set(key,value,mod);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stop() {
        if(mRemoteController!=null) {
            try {
                mRemoteController.stop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
