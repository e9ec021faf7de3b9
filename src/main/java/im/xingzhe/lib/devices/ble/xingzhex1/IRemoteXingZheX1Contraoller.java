/*
 * Defines a Binder IPC contract for driving an X1 display: set a keyed value, reset or send an
 * X1DisplayData, stop, and ask whether it is connected. A caller turns an IBinder into this
 * interface through Stub.asInterface, which gives either the in-process Stub itself or a Proxy.
 * The Proxy writes each call into a Parcel under a transaction code. Stub.onTransact reads the
 * same fields in the same order and calls the implementation. The _Parcel helpers put a 1/0
 * presence flag in front of each X1DisplayData so that a null argument crosses the boundary as
 * null.
 */
package im.xingzhe.lib.devices.ble.xingzhex1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IRemoteXingZheX1Contraoller extends android.os.IInterface
{
    /**
     * Every Proxy call writes this string as the interface token, and onTransact checks it with
     * enforceInterface, so both ends must use the identical string.
     */
    String DESCRIPTOR = "im.xingzhe.lib.devices.ble.xingzhex1.IRemoteXingZheX1Contraoller";

    void set(int type, float value, int tag) throws RemoteException;
    void reset(X1DisplayData mX1DisplayData) throws RemoteException;
    void send(X1DisplayData mX1DisplayData) throws RemoteException;
    void stop() throws RemoteException;
    boolean isConnected() throws RemoteException;

    /**
     * A do-nothing implementation: each void method returns at once, isConnected reports false and
     * asBinder gives null.
     */
    class Default implements IRemoteXingZheX1Contraoller
    {
        @Override
        public android.os.IBinder asBinder()
        {
            return null;
        }

        @Override
        public void set(int type, float value, int tag) throws RemoteException
        {
        }

        @Override
        public void reset(X1DisplayData mX1DisplayData) throws RemoteException
        {
        }

        @Override
        public void send(X1DisplayData mX1DisplayData) throws RemoteException
        {
        }

        @Override
        public void stop() throws RemoteException
        {
        }

        @Override
        public boolean isConnected() throws RemoteException
        {
            return false;
        }
    }

    /**
     * A service subclasses this and implements the five methods; the Binder machinery then
     * delivers remote calls to them through onTransact.
     */
    abstract class Stub extends Binder implements IRemoteXingZheX1Contraoller
    {
        /**
         * Each code is an offset from FIRST_CALL_TRANSACTION. Proxy and onTransact share these
         * constants, so a call is dispatched correctly only while both ends agree on every offset.
         */
        static final int TRANSACTION_set = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_reset = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_send = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_isConnected = (IBinder.FIRST_CALL_TRANSACTION + 4);

        public Stub()
        {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // return it directly when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder whose local interface matches is cast and used
         * directly with no marshalling. Any other binder is wrapped in a Proxy that transacts
         * across processes.
         */
        public static IRemoteXingZheX1Contraoller asInterface(android.os.IBinder obj)
        {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRemoteXingZheX1Contraoller))) {
                return ((IRemoteXingZheX1Contraoller) iin);
            }
            return new IRemoteXingZheX1Contraoller.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Only user call codes carry the interface token. System codes such as
            // INTERFACE_TRANSACTION lie outside this range and are not checked.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_set:
                    set(data.readInt(), data.readFloat(), data.readInt());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_reset:
                    // The implementation receives null when the sender wrote a 0 presence flag.
                    reset(_Parcel.readTypedObject(data, X1DisplayData.CREATOR));
                    reply.writeNoException();
                    return true;

                case TRANSACTION_send:
                    send(_Parcel.readTypedObject(data, X1DisplayData.CREATOR));
                    reply.writeNoException();
                    return true;

                case TRANSACTION_stop:
                    stop();
                    reply.writeNoException();
                    return true;

                case TRANSACTION_isConnected:
                    boolean connected = isConnected();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0; Proxy.isConnected treats any nonzero
                    // value as true.
                    reply.writeInt(connected ? 1 : 0);
                    return true;

                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }

        }

        /**
         * Each call takes two Parcels from the pool, writes the token and arguments, and makes a
         * blocking transact. readException then rethrows any exception that the service wrote, and
         * both Parcels are recycled in finally.
         */
        private static class Proxy implements IRemoteXingZheX1Contraoller
        {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void set(int type, float value, int tag) throws RemoteException
            {
                // Both Parcels come from the shared pool and are returned in finally, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeFloat(value);
                    _data.writeInt(tag);
                    // Flags 0 makes this a two-way call that waits for the reply Parcel to be
                    // filled.
                    mRemote.transact(TRANSACTION_set, _data, _reply, 0);
                    // On success the Stub wrote writeNoException, so this reads that marker and
                    // returns; otherwise it throws the exception that was sent back.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reset(X1DisplayData X1DisplayData) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, X1DisplayData, 0);
                    mRemote.transact(TRANSACTION_reset, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void send(X1DisplayData X1DisplayData) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, X1DisplayData, 0);
                    mRemote.transact(TRANSACTION_send, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isConnected() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isConnected, _data, _reply, 0);
                    _reply.readException();
                    // This int follows the no-exception marker, matching the order in which
                    // onTransact writes them.
                    int connected = _reply.readInt();
                    return connected != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

    }


    /**
     * Uses a presence-flag format: 1 followed by the object's fields, or a lone 0 for null.
     */
    class _Parcel {
        private static <T> T readTypedObject(
                Parcel parcel, Parcelable.Creator<T> c) {
            // A 0 flag reads nothing further and yields null; for example a null reset argument
            // arrives as just the int 0.
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        private static <T extends Parcelable> void writeTypedObject(
                Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                // The object's own fields follow the flag; the receiver rebuilds them through
                // X1DisplayData.CREATOR.
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }

}
