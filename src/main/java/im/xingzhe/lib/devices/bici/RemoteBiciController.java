/*
 * Client-side controller: the inherited SimpleBiciController builds every command locally and
 * sends it through RemoteBiciCallbackWrapper to the remote controller. Local listeners are kept by
 * the inherited notifier. A single RemoteBiciListener is registered with the service when the
 * first local listener arrives, and unregistered once none remain.
 */
package im.xingzhe.lib.devices.bici;

import android.os.RemoteException;

public class RemoteBiciController extends SimpleBiciController {

    private IRemoteBiciController mRemoteController;

    private IRemoteBiciListener mRemoteBiciListener = null;

    public RemoteBiciController(IRemoteBiciController remoteController) {
        super(new RemoteBiciCallbackWrapper(remoteController));
        this.mRemoteController = remoteController;
    }

    @Override
    public void registerBiciListener(BiciController.BiciListener listener) {
        if (mRemoteBiciListener == null) {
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
    public void unregisterBiciListener(BiciController.BiciListener listener) {
        // Removal goes first so hasBiciListener reflects the list without this listener; the
        // remote hook is dropped only when the last local listener is gone.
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
