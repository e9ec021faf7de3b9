/*
 * Lets a client reach the wear service's entry point through a binder. getBinder returns, for a
 * capability type, a BinderParcelable that carries that capability's binder, and the other two
 * calls exchange version numbers with the service. Each Proxy method writes the interface token
 * and its arguments, makes one blocking transaction, and reads the reply only after readException
 * has had its turn.
 */
package com.oplus.ocs.wearengine.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.oplus.ocs.wearengine.bean.BinderParcelable;

/**
 * Client side of the wear service's binder interface (the service runs in the wear host app,
 * which is not rebuilt here; without it the client never binds and this code is not reached).
 * It hands out the binder of each capability (BaseCapabilityClient's TYPE_*).
 */
public interface IWearEngineService extends IInterface {
    /**
     * Used both as the token on every request and for the local lookup, so it must equal the
     * receiving side's descriptor.
     */
    String DESCRIPTOR = "com.oplus.ocs.wearengine.aidl.IWearEngineService";

    BinderParcelable getBinder(String packageName, int type) throws RemoteException;

    int getSelfServiceVersion(String packageName) throws RemoteException;

    void setSDKVersion(String packageName, int sdkVersion) throws RemoteException;

    /**
     * Transaction codes follow the methods in alphabetical order, from 1.
     */
    final class Stub {
        private Stub() {
        }

        /**
         * Gives null for a null binder, the local object when the binder lives in this process,
         * and otherwise a Proxy over the remote binder.
         */
        public static IWearEngineService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWearEngineService) {
                return (IWearEngineService) local;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements IWearEngineService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public BinderParcelable getBinder(String packageName, int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // type is a plain int and is sent unchecked; the service decides what an
                    // unknown type returns.
                    _data.writeInt(type);
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    // A flag of 0 gives null, so callers must check the result before they read a
                    // binder from it.
                    return _reply.readInt() != 0 ? BinderParcelable.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getSelfServiceVersion(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    // The reply holds the version as a bare int with no presence flag, because a
                    // primitive result cannot be null.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setSDKVersion(String packageName, int sdkVersion) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(sdkVersion);
                    // Code 3 still waits for a reply, even though setSDKVersion returns nothing.
                    remote.transact(3, _data, _reply, 0);
                    // The only read on the reply. It rethrows an exception that the service
                    // reported, so a failure does not pass silently.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
