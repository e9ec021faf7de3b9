/*
 * Binder IPC interface in the standard AIDL shape, with one call: switchTo(int) returns a boolean.
 * asInterface returns the local object when the binder is in the same process and otherwise wraps
 * it in a Proxy. The Proxy writes the descriptor token and the int into a Parcel and sends
 * transaction code 1. On the serving side, Stub.onTransact checks the token, calls switchTo and
 * writes the result back as 1 or 0. Default does nothing and returns false and a null binder.
 */
package im.xingzhe.lib.devices.ble.cadence;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteSwitchableCadenceController extends IInterface {
    String DESCRIPTOR = "im.xingzhe.lib.devices.ble.cadence.IRemoteSwitchableCadenceController";

    boolean switchTo(int ordinal) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteSwitchableCadenceController {
        static final int TRANSACTION_switchTo = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder returns null. When queryLocalInterface finds this interface, the local
         * object is returned directly, so calls skip parceling.
         */
        public static IRemoteSwitchableCadenceController asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRemoteSwitchableCadenceController))) {
                return ((IRemoteSwitchableCadenceController)iin);
            }
            return new IRemoteSwitchableCadenceController.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 16777215 are the user transaction range. For these, enforceInterface
            // checks that the caller wrote the same descriptor token that Proxy.switchTo writes
            // first.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }

            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_switchTo: {
                    // The reply order must match Proxy.switchTo: the exception header comes first,
                    // then the boolean written as an int.
                    boolean _result = switchTo(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(((_result) ? 1 : 0));
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IRemoteSwitchableCadenceController {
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
            public boolean switchTo(int ordinal) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(ordinal);
                    mRemote.transact(Stub.TRANSACTION_switchTo, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote before the int is read. Any
                    // nonzero int counts as true.
                    _reply.readException();
                    _result = ((_reply.readInt() != 0));
                } finally {
                    // Both parcels come from the pool through obtain, so they are recycled even
                    // when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    class Default implements IRemoteSwitchableCadenceController {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean switchTo(int ordinal) throws RemoteException {
            return false;
        }
    }
}
