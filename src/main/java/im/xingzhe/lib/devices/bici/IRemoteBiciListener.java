/*
 * Follows the AIDL binder pattern. Stub runs in the receiving process and turns each incoming
 * transaction code back into a call on one of the five methods. Proxy, which asInterface gives for
 * a remote binder, writes each call's arguments into a Parcel after the descriptor token and
 * transacts it. Each Proxy method must write its arguments in exactly the order onTransact reads
 * them. Calls are synchronous: the reply carries only the exception status.
 */
package im.xingzhe.lib.devices.bici;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the device service reports Bici events (command status, state,
 * received files, packages and upgrade progress) to a client process. Stub and Proxy must use the
 * same descriptor and transaction codes.
 */
public interface IRemoteBiciListener extends IInterface {
    /**
     * This string is the interface token written before each call's arguments and is also the key
     * queryLocalInterface matches.
     */
    String DESCRIPTOR = "im.xingzhe.lib.devices.bici.IRemoteBiciListener";

    void onCmdStatus(int cmd, int status) throws RemoteException;

    /**
     * @param device the device as written by DeviceHelper.createByteArrayFromDevice
     */
    void onStateChanged(byte[] device, int targetState, int why) throws RemoteException;

    void onGetFile(String data) throws RemoteException;

    void onPackage(int packageIndex, byte[] data) throws RemoteException;

    void onProgressUpdate(int totalPackage, int currentPackage) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteBiciListener {
        /**
         * The codes start at 1, which is IBinder.FIRST_CALL_TRANSACTION, so all five fall in the
         * range whose token onTransact enforces.
         */
        static final int TRANSACTION_onCmdStatus = 1;
        static final int TRANSACTION_onStateChanged = 2;
        static final int TRANSACTION_onGetFile = 3;
        static final int TRANSACTION_onPackage = 4;
        static final int TRANSACTION_onProgressUpdate = 5;

        /**
         * attachInterface makes queryLocalInterface on this binder return the Stub itself, so
         * callers in the same process bypass parceling.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A local Stub is returned as is; any other binder is wrapped in a Proxy.
         */
        public static IRemoteBiciListener asInterface(IBinder obj) {
            if (obj == null) {
                // A null binder gives a null listener, not a Proxy wrapping null.
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRemoteBiciListener) {
                return (IRemoteBiciListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query and is answered before any
            // token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // enforceInterface throws a SecurityException if the caller wrote a different
                // token, before any argument is read.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_onCmdStatus:
                    onCmdStatus(data.readInt(), data.readInt());
                    break;
                case TRANSACTION_onStateChanged:
                    // The read order matches Proxy.onStateChanged: the byte array, then
                    // targetState, then why.
                    onStateChanged(data.createByteArray(), data.readInt(), data.readInt());
                    break;
                case TRANSACTION_onGetFile:
                    onGetFile(data.readString());
                    break;
                case TRANSACTION_onPackage:
                    onPackage(data.readInt(), data.createByteArray());
                    break;
                case TRANSACTION_onProgressUpdate:
                    onProgressUpdate(data.readInt(), data.readInt());
                    break;
                default:
                    // Codes this interface does not define go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
            // Writing "no exception" lets the Proxy's readException return normally.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IRemoteBiciListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends one call and waits for the reply; the data is written by the caller after the
             * interface token.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // With flags 0 the call is synchronous, and transact blocks until the Stub
                    // side has written the reply.
                    mRemote.transact(code, data, reply, 0);
                    // Any exception the Stub side wrote into the reply is rethrown here in the
                    // calling process.
                    reply.readException();
                } finally {
                    reply.recycle();
                    // Both parcels are recycled here, so the caller must not use data after call
                    // returns.
                    data.recycle();
                }
            }

            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                // The token must come first, because enforceInterface on the Stub side reads it
                // before any argument.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onCmdStatus(int cmd, int status) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(cmd);
                data.writeInt(status);
                call(TRANSACTION_onCmdStatus, data);
            }

            @Override
            public void onStateChanged(byte[] device, int targetState, int why) throws RemoteException {
                Parcel data = obtain();
                data.writeByteArray(device);
                data.writeInt(targetState);
                data.writeInt(why);
                call(TRANSACTION_onStateChanged, data);
            }

            @Override
            public void onGetFile(String file) throws RemoteException {
                Parcel data = obtain();
                data.writeString(file);
                call(TRANSACTION_onGetFile, data);
            }

            @Override
            public void onPackage(int packageIndex, byte[] bytes) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(packageIndex);
                data.writeByteArray(bytes);
                call(TRANSACTION_onPackage, data);
            }

            @Override
            public void onProgressUpdate(int totalPackage, int currentPackage) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(totalPackage);
                data.writeInt(currentPackage);
                call(TRANSACTION_onProgressUpdate, data);
            }
        }
    }
}
