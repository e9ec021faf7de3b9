/*
 * Receives a client's commands for the bici controller over Binder, along with the registration of
 * listeners for its events. Stub.onTransact maps each transaction code to one method and reads
 * that method's arguments from the parcel.
 */
package im.xingzhe.devices.ble.bici;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import im.xingzhe.lib.devices.bici.IRemoteBiciListener;

/**
 * Binder interface of the older device service's bici controller: commands go to the service
 * (IRemoteBiciControllerImpl is the Stub), events come back through one IRemoteBiciListener.
 */
public interface IRemoteBiciController extends IInterface {
    String DESCRIPTOR = "im.xingzhe.devices.ble.bici.IRemoteBiciController";

    void send(byte[] data) throws RemoteException;

    void upgrade(String file) throws RemoteException;

    void registerBiciListener(IRemoteBiciListener listener) throws RemoteException;

    void unregisterBiciListener(IRemoteBiciListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteBiciController {
        /**
         * These codes, and the order in which onTransact reads arguments, form the wire contract a
         * caller must match.
         */
        static final int TRANSACTION_send = 1;
        static final int TRANSACTION_upgrade = 2;
        static final int TRANSACTION_registerBiciListener = 3;
        static final int TRANSACTION_unregisterBiciListener = 4;

        public Stub() {
            // Attaching the descriptor lets queryLocalInterface on this binder return this object
            // to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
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
            // Because the range is checked here, the switch's default branch only ever receives
            // code 4.
            if (code < TRANSACTION_send || code > TRANSACTION_unregisterBiciListener) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the parcel does not begin with this descriptor's
            // token.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_send:
                    send(data.createByteArray());
                    break;
                case TRANSACTION_upgrade:
                    upgrade(data.readString());
                    break;
                case TRANSACTION_registerBiciListener:
                    registerBiciListener(IRemoteBiciListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                default:
                    unregisterBiciListener(IRemoteBiciListener.Stub.asInterface(data.readStrongBinder()));
                    break;
            }
            // Reached only when the method returns normally, and it lets the caller's
            // readException see success.
            reply.writeNoException();
            return true;
        }
    }
}
