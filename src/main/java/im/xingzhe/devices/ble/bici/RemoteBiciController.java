/*
 * Client-side controller that sends through a remote controller proxy and mirrors listener
 * registration across the process boundary. The first local registration attaches one
 * RemoteBiciListener to the remote side. Removing the last local listener detaches it, and the
 * next registration creates a fresh one.
 */
package im.xingzhe.devices.ble.bici;

import im.xingzhe.lib.devices.bici.IRemoteBiciListener;
import android.os.RemoteException;

public class RemoteBiciController extends  SimpleBiciController{

    private IRemoteBiciController mRemoteController;
    private IRemoteBiciListener mRemoteBiciListener = null;

    public RemoteBiciController(IRemoteBiciController callback) {
        super(new RemoteBiciCallbackWrapper(callback));
        mRemoteController = callback;
    }

    @Override
    public void registerBiciListener(BiciListener listener) {
        if (mRemoteBiciListener == null) {
            // Passing this as the notifier makes remote events fan out to the local listeners held
            // by the superclass.
            mRemoteBiciListener = new RemoteBiciListener(this);
            try {
                mRemoteController.registerBiciListener(mRemoteBiciListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        super.registerBiciListener(listener);
    }

    @Override
    public void unregisterBiciListener(BiciListener listener) {
        // The superclass removes the listener first so that hasBiciListener already reflects the
        // removal when deciding whether to detach.
        super.unregisterBiciListener(listener);
        if (!hasBiciListener()) {
            try {
                mRemoteController.unregisterBiciListener(mRemoteBiciListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mRemoteBiciListener = null;
        }
    }
}
