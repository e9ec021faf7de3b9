/*
 * Defines the binder contract for driving a bike device controller across processes, with both
 * ends of it: Stub, which a service extends to receive calls, and Proxy, which a client uses to
 * make them. A Proxy call writes the interface token and then the arguments into a Parcel and
 * sends them under a transaction code. Stub.onTransact reads them back in the same order, runs the
 * real method and writes the reply. Both sides must agree on DESCRIPTOR, the codes and the
 * argument order, or calls are rejected or misread. Default gives do-nothing answers with no
 * binder behind it.
 */
package im.xingzhe.lib.devices.bici;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteBiciController extends android.os.IInterface {

    /**
     * Token written first into each request and checked by onTransact, so both processes must use
     * the identical string.
     */
    String DESCRIPTOR = "im.xingzhe.lib.devices.bici.IRemoteBiciController";

    abstract class Stub extends Binder implements IRemoteBiciController {

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // finds it and asInterface can skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an im.xingzhe.lib.devices.bici.IRemoteBiciController interface,
         * generating a proxy if needed.
         */
        public static IRemoteBiciController asInterface(IBinder obj)
        {
            // A null binder yields a null controller, so callers must check the result.
            if ((obj == null)) {
                return null;
            }
            // When the binder lives in this process, the local object is returned and calls run
            // directly on it; otherwise a Proxy marshals every call through transact.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRemoteBiciController))) {
                return ((IRemoteBiciController) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order, and the Proxy sends
         * these same constants, so renumbering only one side routes calls to the wrong method.
         */
        static final int TRANSACTION_send = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_upgrade = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isSporting = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getDevice = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_registerBiciListener = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_unregisterBiciListener = (IBinder.FIRST_CALL_TRANSACTION + 5);

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Only user call codes carry the interface token; framework codes such as
            // INTERFACE_TRANSACTION lie outside this range and skip the check. A mismatched token
            // throws before any method runs.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code)
            {
                // Answers the binder framework's descriptor query.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            switch (code)
            {
                case TRANSACTION_send:
                {
                    byte[] bytes;
                    // createByteArray reads the length-prefixed array written by writeByteArray; a
                    // null array sent by the caller comes back as null.
                    bytes = data.createByteArray();
                    this.send(bytes);
                    // Records success so the Proxy's readException finds no error; the status must
                    // be written before any result value.
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_upgrade:
                {
                    String filePath;
                    filePath = data.readString();
                    this.upgrade(filePath);
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_isSporting:
                {
                    boolean _result = this.isSporting();
                    reply.writeNoException();
                    // Booleans travel as an int, true as 1 and false as 0; the Proxy treats any
                    // non-zero value as true.
                    reply.writeInt(((_result) ? 1 : 0));
                    break;
                }
                case TRANSACTION_getDevice:
                {
                    byte[] _result = this.getDevice();
                    reply.writeNoException();
                    reply.writeByteArray(_result);
                    break;
                }
                case TRANSACTION_registerBiciListener:
                {
                    IRemoteBiciListener listener;
                    // The listener arrives as a binder and is wrapped back into a listener, so
                    // callbacks can return to the registering process.
                    listener = im.xingzhe.lib.devices.bici.IRemoteBiciListener.Stub.asInterface(data.readStrongBinder());
                    this.registerBiciListener(listener);
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_unregisterBiciListener:
                {
                    IRemoteBiciListener listener;
                    listener = im.xingzhe.lib.devices.bici.IRemoteBiciListener.Stub.asInterface(data.readStrongBinder());
                    this.unregisterBiciListener(listener);
                    reply.writeNoException();
                    break;
                }
                default:
                {
                    // Any other code goes to Binder, which handles the framework's own codes and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
            // Returning true tells the framework the call was handled and the reply is valid.
            return true;
        }

        /**
         * Client-side object holding the remote binder; each method packs its arguments, makes a
         * blocking transact and unpacks the reply.
         */
        private static class Proxy implements IRemoteBiciController
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override public void send(byte[] data) throws RemoteException
            {
                // Parcels come from a pool and are returned in finally, even when transact or
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(data);
                    // Flag 0 makes the call synchronous: this thread waits until the service has
                    // run send and written its reply.
                    mRemote.transact(Stub.TRANSACTION_send, _data, _reply, 0);
                    // Rethrows any exception the service recorded in the reply instead of
                    // writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void upgrade(String filePath) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    mRemote.transact(Stub.TRANSACTION_upgrade, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public boolean isSporting() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isSporting, _data, _reply, 0);
                    _reply.readException();
                    // Must be read after readException, matching the stub's order of status then
                    // value.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            // 获取连接的设备信息
            @Override public byte[] getDevice() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDevice, _data, _reply, 0);
                    _reply.readException();
                    // Null when the service had no device to report.
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            // 注册监听，只能注册一个
            @Override public void registerBiciListener(IRemoteBiciListener listener) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the listener's binder so the service can call back into this process.
                    _data.writeStrongInterface(listener);
                    mRemote.transact(Stub.TRANSACTION_registerBiciListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            // 反注册监听
            @Override public void unregisterBiciListener(IRemoteBiciListener listener) throws android.os.RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(listener);
                    mRemote.transact(Stub.TRANSACTION_unregisterBiciListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void send(byte[] data) throws RemoteException;

    void upgrade(String filePath) throws RemoteException;

    boolean isSporting() throws RemoteException;

    // 获取连接的设备信息
    byte[] getDevice() throws RemoteException;

    // 注册监听，只能注册一个
    void registerBiciListener(IRemoteBiciListener listener) throws RemoteException;

    // 反注册监听
    void unregisterBiciListener(IRemoteBiciListener listener) throws RemoteException;

    /**
     * Inert implementation: queries return null or false, commands do nothing, and asBinder
     * returns null.
     */
    class Default implements IRemoteBiciController {
        @Override
        public byte[] getDevice() throws RemoteException {
            return null;
        }

        @Override
        public boolean isSporting() throws RemoteException {
            return false;
        }

        @Override
        public void registerBiciListener(IRemoteBiciListener listener) throws RemoteException {

        }

        @Override
        public void send(byte[] data) throws RemoteException {

        }

        @Override
        public void unregisterBiciListener(IRemoteBiciListener listener) throws RemoteException {

        }

        @Override
        public void upgrade(String filePath) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
