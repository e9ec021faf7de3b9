package com.oplus.ocs.wearengine.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.oplus.ocs.wearengine.bean.NodeParcelable;

/**
 * Callback that the wear service (in the wear host app, not rebuilt here) calls on this app's side;
 * the stub reads each call from the binder and hands it to the SDK's listener.
 */
public interface INodeListener extends IInterface {
    String DESCRIPTOR = "com.oplus.ocs.wearengine.aidl.INodeListener";

    void onPeerConnected(NodeParcelable node) throws RemoteException;

    void onPeerDisconnected(NodeParcelable node) throws RemoteException;

    /**
     * Transaction codes follow the methods in alphabetical order, from 1.
     */
    abstract class Stub extends Binder implements INodeListener {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < 1 || code > 2) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1:
                    onPeerConnected(data.readInt() != 0 ? NodeParcelable.CREATOR.createFromParcel(data) : null);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                case 2:
                    onPeerDisconnected(data.readInt() != 0 ? NodeParcelable.CREATOR.createFromParcel(data) : null);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}
