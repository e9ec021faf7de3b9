/*
 * Client-side WingsController that forwards calls over the IWingsController binder interface.
 * Local listeners are collected in one IRemoteWingsListenerImpl. That stub is registered with the
 * remote side when the first listener arrives and unregistered when the last one leaves.
 * RemoteExceptions are printed and swallowed, so callers never see remote failures. disconnect
 * goes through RemoteDeviceManager rather than the binder interface.
 */
package im.xingzhe.devices.ble.wings;

import android.os.RemoteException;

import im.xingzhe.devices.base.RemoteDeviceManager;

public class RemoteWingsController implements WingsController {

    private IWingsController mController;
    private IRemoteWingsListenerImpl mListener;

    public RemoteWingsController(IWingsController controller) {
        this.mController = controller;
    }

    @Override
    public void registerWingsListener(WingsListener listener) {
        // If the remote registration throws, the stub is still kept and the listener is still
        // added locally, so later registrations do not retry it.
        if (mListener == null) {
            mListener = new IRemoteWingsListenerImpl();
            try {
                mController.registerWingsListener(mListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mListener.registerWingsListener(listener);
    }

    @Override
    public void unregisterWingsListener(WingsListener listener) {
        if (mListener != null) {
            mListener.unregisterWingsListener(listener);
            if (mListener.size() == 0) {
                try {
                    mController.unregisterWingsListener(mListener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Clearing the field makes the next registration create and register a fresh stub.
                mListener = null;
            }
        }
    }

    @Override
    public void getFileList() {
        // A null binder passed to the constructor turns these calls into no-ops.
        if (mController != null) {
            try {
                mController.getFileList();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void sendFile(String file) {
        if (mController != null) {
            try {
                mController.sendFile(file);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void abort() {
        if (mController != null) {
            try {
                mController.abort();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void disconnect() {
        RemoteDeviceManager.getInstance().disconnect(13);
    }

    @Override
    public void getFile(String fileName) {
        if (mController != null) {
            try {
                mController.getFile(fileName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
