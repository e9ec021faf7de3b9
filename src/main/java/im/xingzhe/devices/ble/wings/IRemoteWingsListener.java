/*
 * Carries a Wings device's event callbacks across a process boundary. A sender gets an
 * IRemoteWingsListener from a binder through Stub.asInterface. Each Proxy method writes the
 * interface token and its arguments into a parcel and transacts synchronously. The receiver's
 * Stub.onTransact then reads them back in the same order and calls the matching method, so codes
 * and argument layouts on both sides must stay in step, such as the presence flag written before a
 * WingsFile.
 */
package im.xingzhe.devices.ble.wings;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface through which the device service hands a Wings device's events (WingsListener's
 * calls) to a client process. Stub is the client's receiving side, Proxy the service's sending side.
 */
public interface IRemoteWingsListener extends IInterface {
    String DESCRIPTOR = "im.xingzhe.devices.ble.wings.IRemoteWingsListener";

    void onStatusChanged(int newStatus) throws RemoteException;

    void onProgressUpdate(int cmd, int percent) throws RemoteException;

    void onCmdStatus(int cmd, int err) throws RemoteException;

    void onFileReceived(WingsFile file) throws RemoteException;

    void onGetFileList(List<WingsFile> fileList) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteWingsListener {
        /**
         * Wire identifiers shared by Stub and Proxy. onTransact's range check assumes they stay
         * contiguous, with onGetFileList last.
         */
        static final int TRANSACTION_onStatusChanged = 1;
        static final int TRANSACTION_onProgressUpdate = 2;
        static final int TRANSACTION_onCmdStatus = 3;
        static final int TRANSACTION_onFileReceived = 4;
        static final int TRANSACTION_onGetFileList = 5;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object itself when the binder belongs to
         * this process, in which case calls are direct with no parceling. Any other binder gets a
         * new Proxy that transacts through it.
         */
        public static IRemoteWingsListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRemoteWingsListener) {
                return (IRemoteWingsListener) iin;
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
            // Unknown codes go to Binder's own handling, so the default branch below only ever
            // handles code 5.
            if (code < TRANSACTION_onStatusChanged || code > TRANSACTION_onGetFileList) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onStatusChanged:
                    onStatusChanged(data.readInt());
                    break;
                case TRANSACTION_onProgressUpdate:
                    onProgressUpdate(data.readInt(), data.readInt());
                    break;
                case TRANSACTION_onCmdStatus:
                    onCmdStatus(data.readInt(), data.readInt());
                    break;
                case TRANSACTION_onFileReceived:
                    // Reads the flag Proxy.onFileReceived writes: 0 means the file was null, and
                    // any nonzero value means a WingsFile follows, rebuilt by its CREATOR.
                    onFileReceived(data.readInt() != 0 ? WingsFile.CREATOR.createFromParcel(data) : null);
                    break;
                default:
                    // Mirrors writeTypedList on the Proxy side; a null list sent there arrives
                    // here as null.
                    onGetFileList(data.createTypedArrayList(WingsFile.CREATOR));
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IRemoteWingsListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Transacts with flags 0, so the sender blocks until the receiver's onTransact
             * returns. readException rethrows here any exception the receiver wrote into the
             * reply. Both parcels are recycled afterwards, even on failure, so a caller must not
             * touch data once call returns.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Every request starts with the descriptor token, which the receiver's
             * enforceInterface checks before any argument is read.
             */
            private static Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onStatusChanged(int newStatus) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(newStatus);
                call(TRANSACTION_onStatusChanged, data);
            }

            @Override
            public void onProgressUpdate(int cmd, int percent) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(cmd);
                data.writeInt(percent);
                call(TRANSACTION_onProgressUpdate, data);
            }

            @Override
            public void onCmdStatus(int cmd, int err) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(cmd);
                data.writeInt(err);
                call(TRANSACTION_onCmdStatus, data);
            }

            @Override
            public void onFileReceived(WingsFile file) throws RemoteException {
                Parcel data = obtain();
                // A leading 1 or 0 records whether a file follows, so a null file can still cross
                // the binder.
                if (file != null) {
                    data.writeInt(1);
                    file.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_onFileReceived, data);
            }

            @Override
            public void onGetFileList(List<WingsFile> fileList) throws RemoteException {
                Parcel data = obtain();
                data.writeTypedList(fileList);
                call(TRANSACTION_onGetFileList, data);
            }
        }
    }
}
