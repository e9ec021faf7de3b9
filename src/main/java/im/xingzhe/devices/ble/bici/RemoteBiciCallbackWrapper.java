/*
 * Adapts a remote controller proxy to BiciCallback for RemoteBiciController's superclass. A
 * RemoteException is printed and reported as false; otherwise the call returns true.
 */
package im.xingzhe.devices.ble.bici;

import android.os.RemoteException;

class RemoteBiciCallbackWrapper implements BiciCallback{

    private IRemoteBiciController mRemoteController;

    public RemoteBiciCallbackWrapper(IRemoteBiciController controller) {
        this.mRemoteController = controller;
    }

    @Override
    public boolean send(byte[] data) {
        try {
            mRemoteController.send(data);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean upgrade(String file) {
        try {
            mRemoteController.upgrade(file);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
