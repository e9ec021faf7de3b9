/*
 * Binder contract for driving the heart-rate belt alarm from another process. Stub receives
 * transactions, checks the interface token, unpacks arguments and calls the local implementation.
 * Proxy packs calls into Parcels and sends them over an IBinder. Both sides must agree on the
 * transaction codes and on the order of fields in each Parcel.
 */
package im.xingzhe.lib.devices.ble.heartrate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteHeartRateBeltController extends IInterface {
    /**
     * Interface token: Proxy writes it into every request, and Stub requires it before handling
     * codes 1 to 16777215.
     */
    String DESCRIPTOR = "im.xingzhe.lib.devices.ble.heartrate.IRemoteHeartRateBeltController";

    /**
     * 设置预警心率
     */
    boolean setWarnHr(int hr) throws RemoteException;

    boolean closeWarnHr() throws RemoteException;

    void initWarnHr() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteHeartRateBeltController {
        /**
         * Each call's code must match the number that Proxy passes to transact; changing one side
         * alone sends calls to the wrong method.
         */
        static final int TRANSACTION_setWarnHr = 1;
        static final int TRANSACTION_closeWarnHr = 2;

        static final int TRANSACTION_initWarnHr = 3;


        /**
         * Registering this object under DESCRIPTOR lets asInterface in the same process return it
         * directly instead of a Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a local object of this type is returned as is; any other
         * binder is wrapped in a new Proxy.
         */
        public static IRemoteHeartRateBeltController asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof IRemoteHeartRateBeltController ? (IRemoteHeartRateBeltController) iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The token check only covers codes 1 to 16777215, so the descriptor query below is
            // answered without one.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                // Replies to this code with the descriptor string alone, and no exception header.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setWarnHr:
                    // The boolean travels as an int, 1 or 0; Proxy turns it back with != 0.
                    int result = this.setWarnHr(data.readInt())?1:0;
                    // The no-exception header must come before the result, because Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_closeWarnHr:
                    int closeResult = (this.closeWarnHr()) ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(closeResult);
                    return true;
                case TRANSACTION_initWarnHr:
                    initWarnHr();
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side of the Binder, used whenever the binder is not local.
         */
        private static class Proxy implements IRemoteHeartRateBeltController {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IRemoteHeartRateBeltController.Stub.DESCRIPTOR;
            }

            public boolean setWarnHr(int hr) throws RemoteException {
                // Parcels come from a pool and are returned in finally, even when transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(IRemoteHeartRateBeltController.Stub.DESCRIPTOR);
                    data.writeInt(hr);
                    // Flags 0 make the call synchronous, so reply is filled when transact returns.
                    this.mRemote.transact(1, data, reply, 0);
                    // Rethrows any exception that the remote side wrote, before the result is
                    // read.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void initWarnHr() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(IRemoteHeartRateBeltController.Stub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_initWarnHr, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean closeWarnHr() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(IRemoteHeartRateBeltController.Stub.DESCRIPTOR);

                    // Code 2 is TRANSACTION_closeWarnHr, here given as a literal.
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Inert implementation: there is no binder, and both boolean calls report false.
     */
    class Default implements IRemoteHeartRateBeltController {
        public IBinder asBinder() {
            return null;
        }

        public boolean setWarnHr(int hr) throws RemoteException {
            return false;
        }

        public boolean closeWarnHr() throws RemoteException {
            return false;
        }

        public void initWarnHr() throws RemoteException {
        }
    }
}
