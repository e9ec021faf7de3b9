/*
 * Binder glue for one callback. On the service side, Proxy writes the interface token, the device
 * bytes, the new state and the status. In the listening process, Stub.onTransact reads them back
 * in that order before calling the implementation. asInterface chooses between calling a local
 * Stub directly and wrapping a remote binder.
 */
package im.xingzhe.lib.devices.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the device service tells a client process of connection state
 * changes. The device travels as the bytes of DeviceContext.createByteArrayFromDevice.
 */
public interface IRemoteConnectionStateListener extends IInterface {
    String DESCRIPTOR = "im.xingzhe.lib.devices.remote.IRemoteConnectionStateListener";

    void onConnectionStateChanged(byte[] device, int newState, int status) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteConnectionStateListener {
        /**
         * Code 1 equals FIRST_CALL_TRANSACTION; Proxy and Stub must use the same number.
         */
        static final int TRANSACTION_onConnectionStateChanged = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteConnectionStateListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRemoteConnectionStateListener) {
                return (IRemoteConnectionStateListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onConnectionStateChanged) {
                // Checks the token that Proxy wrote first and throws SecurityException on a
                // mismatch, before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                // Arguments are evaluated left to right, so the array, newState and status are
                // read in the order Proxy wrote them.
                onConnectionStateChanged(data.createByteArray(), data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRemoteConnectionStateListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onConnectionStateChanged(byte[] device, int newState, int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(device);
                    data.writeInt(newState);
                    data.writeInt(status);
                    // Flags 0 makes the call two-way, so the caller waits until the listener
                    // returns.
                    mRemote.transact(TRANSACTION_onConnectionStateChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
