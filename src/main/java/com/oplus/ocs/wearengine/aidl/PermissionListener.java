/*
 * Defines a Binder callback that delivers a permission result for a numbered request across
 * processes. asInterface turns an IBinder into a PermissionListener: the local object if the
 * binder lives in this process, otherwise a proxy. The proxy writes the descriptor token, the
 * request id, a presence flag and the optional result into a Parcel and sends transaction code 1
 * as a one-way call. onTransact reads those fields back in the same order and calls the subclass's
 * onRequestPermission. A process-wide default implementation can be registered once to take calls
 * that the remote binder does not handle.
 */
package com.oplus.ocs.wearengine.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.oplus.ocs.wearengine.bean.PermissionResultParcelable;

public interface PermissionListener extends IInterface {
    static final String DESCRIPTOR = "com.oplus.ocs.wearengine.aidl.IPermissionListener";

    void onRequestPermission(int requestId, PermissionResultParcelable permissionResult)
            throws RemoteException;

    public static abstract class PermissionListenerStub extends Binder implements PermissionListener {
        public PermissionListenerStub() {
            // Registering under the descriptor makes queryLocalInterface on this binder return the
            // stub itself, which lets asInterface skip the proxy within one process.
            attachInterface(this, "com.oplus.ocs.wearengine.aidl.IPermissionListener");
        }

        public static PermissionListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterfaceQueryLocalInterface = binder
                    .queryLocalInterface("com.oplus.ocs.wearengine.aidl.IPermissionListener");
            // A local object is returned directly, so same-process calls avoid parceling entirely.
            if (iInterfaceQueryLocalInterface != null
                    && (iInterfaceQueryLocalInterface instanceof PermissionListener)) {
                return (PermissionListener) iInterfaceQueryLocalInterface;
            }
            return new PermissionListenerProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code != 1) {
                // For this code the stub replies with its descriptor string; any other unknown
                // code falls through to Binder's own handling.
                if (code == 1598968902) {
                    reply.writeString("com.oplus.ocs.wearengine.aidl.IPermissionListener");
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
            // Rejects the parcel if the token the proxy wrote first does not match this
            // descriptor.
            data.enforceInterface("com.oplus.ocs.wearengine.aidl.IPermissionListener");
            // Java evaluates arguments left to right, so the request id is read before the flag; a
            // nonzero flag means a PermissionResultParcelable follows, and zero yields null.
            onRequestPermission(data.readInt(),
                    data.readInt() != 0
                            ? PermissionResultParcelable.CREATOR.createFromParcel(data)
                            : null);
            return true;
        }

        private static class PermissionListenerProxy implements PermissionListener {
            /**
             * Shared by every proxy and settable only once through setDefaultImpl.
             */
            public static PermissionListener sDefaultImpl;
            private IBinder remote;

            PermissionListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return "com.oplus.ocs.wearengine.aidl.IPermissionListener";
            }

            @Override
            public void onRequestPermission(int requestId,
                    PermissionResultParcelable permissionResult) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.oplus.ocs.wearengine.aidl.IPermissionListener");
                    parcelObtain.writeInt(requestId);
                    if (permissionResult != null) {
                        parcelObtain.writeInt(1);
                        permissionResult.writeToParcel(parcelObtain, 0);
                    } else {
                        parcelObtain.writeInt(0);
                    }
                    // Flag 1 makes the call one-way, so no reply parcel is passed; if transact
                    // returns false and a default is set, the same arguments go to that default
                    // instead.
                    if (this.remote.transact(1, parcelObtain, null, 1)
                            || PermissionListenerStub.getDefaultImpl() == null) {
                        return;
                    }
                    PermissionListenerStub.getDefaultImpl()
                            .onRequestPermission(requestId, permissionResult);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when writeToParcel
                    // or transact throws.
                    parcelObtain.recycle();
                }
            }
        }

        /**
         * Any call made after a default is already set throws, even with null; a null impl on the
         * first call leaves nothing set and returns false.
         */
        public static boolean setDefaultImpl(PermissionListener impl) {
            if (PermissionListenerProxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                PermissionListenerProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static PermissionListener getDefaultImpl() {
            return PermissionListenerProxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation; asBinder returns null because it is backed by no binder.
     */
    public static class PermissionListenerDefaultImpl implements PermissionListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onRequestPermission(int requestId, PermissionResultParcelable permissionResult) {
        }
    }
}
