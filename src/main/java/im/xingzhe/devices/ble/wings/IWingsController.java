/*
 * Lets a client drive a Wings device controller that lives in another process and subscribe to its
 * events. The client gets an IWingsController through Stub.asInterface and calls it. Proxy.call
 * packs the descriptor token and, depending on the transaction code, a listener binder or a
 * string. The service-side Stub.onTransact reads the same fields back and invokes the
 * implementation. Listeners travel as IRemoteWingsListener binders, so events flow back through
 * that interface.
 */
package im.xingzhe.devices.ble.wings;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for driving a Wings device's WingsController in the device service's process.
 * Stub is the service side (IWingsControllerImpl), Proxy the client side (RemoteWingsController's).
 */
public interface IWingsController extends IInterface {
    String DESCRIPTOR = "im.xingzhe.devices.ble.wings.IWingsController";

    void registerWingsListener(IRemoteWingsListener listener) throws RemoteException;

    void unregisterWingsListener(IRemoteWingsListener listener) throws RemoteException;

    void getFileList() throws RemoteException;

    void getFile(String fileName) throws RemoteException;

    void abort() throws RemoteException;

    void sendFile(String file) throws RemoteException;

    abstract class Stub extends Binder implements IWingsController {
        /**
         * This numbering also drives the payload rule in Proxy.call: codes up to 2 carry a
         * listener binder, 4 and 6 carry a string, and 3 and 5 carry nothing. Renumbering would
         * change what is written.
         */
        static final int TRANSACTION_registerWingsListener = 1;
        static final int TRANSACTION_unregisterWingsListener = 2;
        static final int TRANSACTION_getFileList = 3;
        static final int TRANSACTION_getFile = 4;
        static final int TRANSACTION_abort = 5;
        static final int TRANSACTION_sendFile = 6;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a binder from this process gives the local Stub, called
         * without parceling; any other binder gets a Proxy.
         */
        public static IWingsController asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IWingsController) {
                return (IWingsController) iin;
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
            // Codes outside 1 to 6 fall through to Binder. After this check, the switch's default
            // branch handles only sendFile's code 6.
            if (code < TRANSACTION_registerWingsListener || code > TRANSACTION_sendFile) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_registerWingsListener:
                    // IRemoteWingsListener.Stub.asInterface turns the raw binder into a listener:
                    // null stays null, and a listener from another process becomes a Proxy the
                    // implementation can call back through.
                    registerWingsListener(IRemoteWingsListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_unregisterWingsListener:
                    unregisterWingsListener(IRemoteWingsListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_getFileList:
                    getFileList();
                    break;
                case TRANSACTION_getFile:
                    getFile(data.readString());
                    break;
                case TRANSACTION_abort:
                    abort();
                    break;
                default:
                    sendFile(data.readString());
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IWingsController {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Serves all six methods. binder and text are written only when the code calls for
             * them, so text passed with a listener code is dropped. A null listener is sent as a
             * null binder. Flags 0 blocks until the service's onTransact finishes, readException
             * rethrows any exception the Stub wrote, and both parcels are recycled in finally,
             * even on failure.
             */
            private void call(int code, IInterface binder, String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code <= TRANSACTION_unregisterWingsListener) {
                        data.writeStrongBinder(binder != null ? binder.asBinder() : null);
                    } else if (code == TRANSACTION_getFile || code == TRANSACTION_sendFile) {
                        data.writeString(text);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerWingsListener(IRemoteWingsListener listener) throws RemoteException {
                call(TRANSACTION_registerWingsListener, listener, null);
            }

            @Override
            public void unregisterWingsListener(IRemoteWingsListener listener) throws RemoteException {
                call(TRANSACTION_unregisterWingsListener, listener, null);
            }

            @Override
            public void getFileList() throws RemoteException {
                // getFileList and abort send only the interface token.
                call(TRANSACTION_getFileList, null, null);
            }

            @Override
            public void getFile(String fileName) throws RemoteException {
                call(TRANSACTION_getFile, null, fileName);
            }

            @Override
            public void abort() throws RemoteException {
                call(TRANSACTION_abort, null, null);
            }

            @Override
            public void sendFile(String file) throws RemoteException {
                call(TRANSACTION_sendFile, null, file);
            }
        }
    }
}
