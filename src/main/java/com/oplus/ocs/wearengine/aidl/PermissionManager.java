/*
 * Defines a cross-process contract for registering a permission listener, checking permissions and
 * requesting permissions, and implements both ends of the binder call. A caller gets a
 * PermissionManager from Stub.asInterface, which returns the in-process object directly or wraps a
 * remote binder in Proxy. Proxy writes the interface token and the arguments into a Parcel and
 * transacts with code 1, 2 or 3. Stub.onTransact reads them back in the same order, calls the
 * concrete method, and writes a presence flag followed by the result. A single static fallback
 * implementation, shared by every proxy, answers calls whose transaction returns false.
 */
package com.oplus.ocs.wearengine.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.oplus.ocs.wearengine.bean.PermissionResultParcelable;
import com.oplus.ocs.wearengine.common.Status;

/**
 * IPC interface for permission manager service
 */
public interface PermissionManager extends IInterface {
    /**
     * The descriptor literal is repeated throughout this file and must stay identical on both
     * ends, because enforceInterface rejects a token that differs.
     */
    String DESCRIPTOR = "com.oplus.ocs.wearengine.aidl.IPermissionManager";

    /**
     * No-op implementation: every method returns null, including asBinder, so it offers no binder
     * to transact through.
     */
    class NullPermissionManager implements PermissionManager {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public Status requestPermission(String clientPackage,
                                        int versionCode,
                                        String[] permissions,
                                        String packageName) {
            return null;
        }

        @Override
        public PermissionResultParcelable checkPermission(String clientPackage, String[] permissions) {
            return null;
        }

        @Override
        public Status addListener(String clientPackage, PermissionListener listener) {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements PermissionManager {

        /**
         * Registers this object under the descriptor so that queryLocalInterface in the same
         * process finds it, which lets asInterface skip the proxy.
         */
        public Stub() {
            attachInterface(this, "com.oplus.ocs.wearengine.aidl.IPermissionManager");
        }

        /**
         * Cast an IBinder object into an IPermissionManager interface,
         * generating a proxy if needed.
         */
        public static PermissionManager asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy, so callers must check the result
            // before use.
            if (binder == null) {
                return null;
            }
            // When the binder lives in this process, the local object is returned and calls run as
            // plain method calls without parceling; otherwise each call goes through a new Proxy.
            IInterface iInterface = binder.queryLocalInterface("com.oplus.ocs.wearengine.aidl.IPermissionManager");
            if (iInterface == null || !(iInterface instanceof PermissionManager)) {
                return new Proxy(binder);
            }
            return (PermissionManager) iInterface;
        }

        /**
         * Retrieve the default implementation object
         */
        public static PermissionManager getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Set the default implementation object.
         */
        public static boolean setDefaultImpl(PermissionManager impl) {
            // The fallback can be set only once. A second call throws even when passed null, while
            // a first call with null leaves the fallback unset and returns false.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches an incoming call by code. Each case checks the token and reads the arguments
         * in exactly the order the matching Proxy method wrote them. It then replies with
         * no-exception, followed by 1 and the parceled result, or by 0 when the result is null.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // For the code 1598968902 the stub only writes the descriptor back and calls none of
            // the interface methods.
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        data.enforceInterface("com.oplus.ocs.wearengine.aidl.IPermissionManager");
                        String _arg0 = data.readString();
                        // The listener arrives as a strong binder and is turned back into a
                        // PermissionListener before addListener runs.
                        Status _status = addListener(_arg0, PermissionListener.PermissionListenerStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        // The leading int lets the proxy tell a null result from a parceled one;
                        // for example, a null Status is sent as the single int 0 and read back as
                        // null.
                        if (_status != null) {
                            reply.writeInt(1);
                            _status.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 2:
                        data.enforceInterface("com.oplus.ocs.wearengine.aidl.IPermissionManager");
                        String _arg01 = data.readString();
                        String[] _arg11 = data.createStringArray();
                        PermissionResultParcelable _parcelable = checkPermission(_arg01, _arg11);
                        reply.writeNoException();
                        if (_parcelable != null) {
                            reply.writeInt(1);
                            _parcelable.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 3:
                        data.enforceInterface("com.oplus.ocs.wearengine.aidl.IPermissionManager");
                        String _arg02 = data.readString();
                        // The read order is package, version int, permission array, then a string,
                        // matching requestPermission in Proxy; changing any one read would shift
                        // every later value.
                        int _arg1 = data.readInt();
                        String[] _arg2 = data.createStringArray();
                        String _arg3 = data.readString();
                        Status _requestStatus = requestPermission(_arg02, _arg1, _arg2, _arg3);
                        reply.writeNoException();
                        if (_requestStatus != null) {
                            reply.writeInt(1);
                            _requestStatus.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                }
                // Codes not handled above go to Binder's default handling, and Proxy treats a
                // false transact result as the signal to try the fallback.
                return super.onTransact(code, data, reply, flags);
            }
            reply.writeString("com.oplus.ocs.wearengine.aidl.IPermissionManager");
            return true;
        }

        /**
         * Proxy that forwards calls to the remote binder.
         */
        private static class Proxy implements PermissionManager {
            /**
             * Fallback shared by all proxies and set through Stub.setDefaultImpl; it stays null
             * until set.
             */
            public static PermissionManager sDefaultImpl;
            /**
             * The remote binder that every call is sent through; asBinder also returns it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.oplus.ocs.wearengine.aidl.IPermissionManager";
            }

            public Status addListener(String clientPackage, PermissionListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.oplus.ocs.wearengine.aidl.IPermissionManager");
                    _data.writeString(clientPackage);
                    IBinder iBinder = null;
                    // A null listener is sent as a null binder.
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    // Code 1 must match the addListener case in onTransact. If transact returns
                    // false and a fallback is set, the call is repeated on the fallback with the
                    // original arguments and the reply is not read.
                    boolean _status = mRemote.transact(1, _data, _reply, 0);
                    if (!_status && PermissionManager.Stub.getDefaultImpl() != null) {
                        return PermissionManager.Stub.getDefaultImpl().addListener(clientPackage, listener);
                    }
                    // readException rethrows any exception the remote side wrote before the
                    // presence flag is read.
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        return Status.CREATOR.createFromParcel(_reply);
                    }
                    return null;
                } finally {
                    // Both parcels are recycled in finally, so they are released whether the call
                    // returns normally, throws, or is answered by the fallback.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public PermissionResultParcelable checkPermission(String clientPackage, String[] permissions) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.oplus.ocs.wearengine.aidl.IPermissionManager");
                    _data.writeString(clientPackage);
                    _data.writeStringArray(permissions);
                    // Code 2 pairs with the checkPermission case, which reads the package and then
                    // the array.
                    boolean _status = mRemote.transact(2, _data, _reply, 0);
                    if (!_status && PermissionManager.Stub.getDefaultImpl() != null) {
                        return PermissionManager.Stub.getDefaultImpl().checkPermission(clientPackage, permissions);
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        // A nonzero flag means a PermissionResultParcelable follows; zero yields
                        // null.
                        return PermissionResultParcelable.CREATOR.createFromParcel(_reply);
                    }
                    return null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public Status requestPermission(String clientPackage, int nVersion, String[] permissions, String reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.oplus.ocs.wearengine.aidl.IPermissionManager");
                    _data.writeString(clientPackage);
                    _data.writeInt(nVersion);
                    _data.writeStringArray(permissions);
                    _data.writeString(reason);
                    // Code 3 pairs with the requestPermission case; the version int sits between
                    // the package and the array, as onTransact expects.
                    boolean _status = mRemote.transact(3, _data, _reply, 0);
                    if (!_status && PermissionManager.Stub.getDefaultImpl() != null) {
                        return PermissionManager.Stub.getDefaultImpl().requestPermission(clientPackage, nVersion, permissions, reason);
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        return Status.CREATOR.createFromParcel(_reply);
                    }
                    return null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Each of these methods can return null when the reply carries flag 0, so callers must handle
     * null as well as a result.
     */
    Status addListener(String clientPackage, PermissionListener listener) throws RemoteException;

    PermissionResultParcelable checkPermission(String clientPackage, String[] permissions) throws RemoteException;

    Status requestPermission(String clientPackage, int nVersion, String[] permissions, String reason) throws RemoteException;
}
