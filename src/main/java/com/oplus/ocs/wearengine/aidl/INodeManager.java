/*
 * Lets a client make the wear service's node calls through a binder. Stub.asInterface wraps an
 * IBinder, and each Proxy method writes its arguments into a fresh Parcel in a fixed order, sends
 * one blocking transaction and unpacks the reply. The interface token goes first so the receiving
 * side can check the descriptor before it reads any argument. A reply holds any exception the
 * service raised, then a presence flag, then the result object when the flag is non-zero.
 */
package com.oplus.ocs.wearengine.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.oplus.ocs.wearengine.bean.NodeParcelable;
import com.oplus.ocs.wearengine.common.Status;

/**
 * Client side of the wear service's binder interface (the service runs in the wear host app,
 * which is not rebuilt here; without it the client never binds and this code is not reached).
 */
public interface INodeManager extends IInterface {
    /**
     * The proxy writes this as the interface token, and asInterface uses it for the local lookup,
     * so it must equal the descriptor on the receiving side.
     */
    String DESCRIPTOR = "com.oplus.ocs.wearengine.aidl.INodeManager";

    Status addListener(String packageName, INodeListener listener) throws RemoteException;

    NodeParcelable getNode(String packageName) throws RemoteException;

    Status removeListener(String packageName, INodeListener listener) throws RemoteException;

    /**
     * Transaction codes follow the methods in alphabetical order, from 1.
     */
    final class Stub {
        private Stub() {
        }

        /**
         * A null binder gives null. A binder in this process that already implements INodeManager
         * is returned as it is, so its calls skip parceling. Any other binder is wrapped in a
         * Proxy.
         */
        public static INodeManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof INodeManager) {
                return (INodeManager) local;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements INodeManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Status addListener(String packageName, INodeListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // A null listener is written as a null binder instead of failing here, so the
                    // service sees no callback object.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flag 0 makes the call wait for the reply. Code 1 is addListener's place in
                    // the alphabetical order.
                    remote.transact(1, _data, _reply, 0);
                    // This must run before the result is read: it rethrows an exception the
                    // service reported, and otherwise it moves past the reply header.
                    _reply.readException();
                    // A flag of 0 means the service returned null. Any other value means a Status
                    // follows in the reply.
                    return _reply.readInt() != 0 ? Status.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    // Both parcels return to the pool in finally, even when transact or
                    // readException throws; neither may be used after recycle.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public NodeParcelable getNode(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    // As with Status, a flag of 0 gives null, and otherwise NodeParcelable's
                    // reader fills in the node id and status.
                    return _reply.readInt() != 0 ? NodeParcelable.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Status removeListener(String packageName, INodeListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Code 3 comes after getNode's 2; the arguments are written in the same order
                    // as for addListener.
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0 ? Status.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
