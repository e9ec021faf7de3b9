/*
 * Defines a Binder IPC interface with three calls. Each takes a package name, and sendData also
 * takes a byte array and a parameter string. Stub is the receiving side: onTransact unpacks each
 * call by its transaction code and passes it to the subclass's implementation. Proxy is the
 * calling side: it writes the same arguments in the same order into a Parcel and sends them
 * through transact. asInterface chooses between the two, so callers use the interface the same way
 * whether the object is local or remote.
 */
package com.tencent.tws.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPassThroughService extends IInterface {

    boolean regDataRecver(String strPkg) throws RemoteException;
    boolean unRegDataRecver(String strPkg) throws RemoteException;
    long sendData(String strPkg, byte[] arrData, String strParam) throws RemoteException;


    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IPassThroughService {

        /**
         * Written first into every request and checked by enforceInterface on receipt. A request
         * carrying a different token is rejected before any argument is read.
         */
        private static final java.lang.String DESCRIPTOR = "com.tencent.tws.api.IPassThroughService";

        /**
         * Codes count up from FIRST_CALL_TRANSACTION. Stub and Proxy must agree on them, because
         * renumbering one side routes calls to the wrong method.
         */
        static final int TRANSACTION_sendData = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_regDataRecver = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_unRegDataRecver = (IBinder.FIRST_CALL_TRANSACTION + 2);


    /**
     * Construct the stub at attach it to the interface.
     */
    public Stub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    public static IPassThroughService asInterface(IBinder obj) {
        if ((obj==null)) {
            return null;
        }
        // queryLocalInterface returns the Stub itself when obj lives in this process, so local
        // calls skip parceling. Otherwise a Proxy wraps the binder.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin!=null)&&(iin instanceof IPassThroughService))) {
            return ((IPassThroughService)iin);
        }
        return new IPassThroughService.Stub.Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException
    {
        switch (code) {
            // INTERFACE_TRANSACTION is the system's descriptor query, and the reply is only the
            // descriptor string.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_sendData: {
                data.enforceInterface(DESCRIPTOR);
                // Arguments are read in the order the Proxy writes them: package string, byte
                // array, parameter string.
                String arg0 = data.readString();
                byte[] arg1 = data.createByteArray();
                String arg2 = data.readString();

                long _result = sendData(arg0, arg1, arg2);
                // writeNoException comes before the result, so the Proxy's readException finds a
                // clean status and then reads the value.
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case TRANSACTION_regDataRecver: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = regDataRecver(data.readString());
                reply.writeNoException();
                // Booleans travel as an int, 1 for true and 0 for false. The Proxy maps any
                // non-zero value back to true.
                reply.writeInt(_result ? 1 : 0);

                return true;
            }
            case TRANSACTION_unRegDataRecver: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = unRegDataRecver(data.readString());
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }

        }
        // Codes not handled above fall back to Binder's default onTransact.
        return super.onTransact(code, data, reply, flags);
    }

        private static class Proxy implements IPassThroughService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public long sendData(String strPkg, byte[] arrData, String strParam) throws RemoteException
            {
                // Parcels come from a pool and are recycled in finally, so they go back even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(strPkg);
                    _data.writeByteArray(arrData);
                    _data.writeString(strParam);
                    mRemote.transact(Stub.TRANSACTION_sendData, _data, _reply, 0);
                    // readException rethrows an exception that the remote side reported, before
                    // the result is read.
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean regDataRecver(String strPkg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(strPkg);
                    mRemote.transact(Stub.TRANSACTION_regDataRecver, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean unRegDataRecver(String strPkg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(strPkg);
                    mRemote.transact(Stub.TRANSACTION_unRegDataRecver, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        };
    }
}
