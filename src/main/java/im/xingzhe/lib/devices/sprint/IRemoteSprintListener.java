/*
 * Defines a Binder interface through which another process reports command status, received files
 * and transfer progress. Stub.asInterface returns the local object when one is registered and
 * otherwise wraps the binder in Proxy. Proxy writes the interface token and the arguments into a
 * Parcel and makes the transaction. Stub.onTransact reads them back in the same order and calls
 * the implementation. Default is an implementation that does nothing.
 */
package im.xingzhe.lib.devices.sprint;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteSprintListener extends IInterface {
    /**
     * Proxy writes this descriptor as the interface token and Stub checks it. The code repeats it
     * as a literal in several places, so every copy must stay the same.
     */
    String DESCRIPTOR = "im.xingzhe.lib.devices.sprint.IRemoteSprintListener";

    public abstract void onCmdStatus(byte[] status, int code, byte[] data) throws RemoteException;

    public abstract void onFileReceived(String fileName) throws RemoteException;

    public abstract void onProgressUpdate(byte[] data, float progress) throws RemoteException;

    public abstract static class Stub extends Binder implements IRemoteSprintListener {
        /**
         * Proxy and Stub must agree on these codes, or a call reaches the wrong method.
         */
        static final int TRANSACTION_onCmdStatus = 2;
        static final int TRANSACTION_onFileReceived = 3;
        static final int TRANSACTION_onProgressUpdate = 1;

        public Stub() {
            // Registering under the descriptor lets asInterface hand callers in the same process
            // this object itself.
            this.attachInterface(this, "im.xingzhe.lib.devices.sprint.IRemoteSprintListener");
        }

        public static IRemoteSprintListener asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("im.xingzhe.lib.devices.sprint.IRemoteSprintListener");
                return localInterface != null && localInterface instanceof IRemoteSprintListener?(IRemoteSprintListener)localInterface:new Stub.Proxy(binder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes in this range must start with the matching interface token, or
            // enforceInterface throws SecurityException before any argument is read.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("im.xingzhe.lib.devices.sprint.IRemoteSprintListener");
            }
            switch(code) {
                case 1:
                    // Only the array length arrives, not its bytes. A zeroed array of that length
                    // goes to the implementation, and a negative length stands for null.
                    int progressLength = data.readInt();
                    byte[] progressBytes;
                    if(progressLength >= 0) {
                        progressBytes = new byte[progressLength];
                    } else {
                        progressBytes = null;
                    }

                    this.onProgressUpdate(progressBytes, data.readFloat());
                    reply.writeNoException();
                    // The reply carries the array back, and Proxy copies it into the caller's
                    // array.
                    reply.writeByteArray(progressBytes);
                    return true;
                case 2:
                    int statusLength = data.readInt();
                    byte[] statusBytes;
                    if(statusLength >= 0) {
                        statusBytes = new byte[statusLength];
                    } else {
                        statusBytes = null;
                    }

                    // Java evaluates arguments from left to right, so the int is read before the
                    // content array, in the same order Proxy writes them.
                    this.onCmdStatus(statusBytes, data.readInt(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeByteArray(statusBytes);
                    return true;
                case 3:
                    this.onFileReceived(data.readString());
                    reply.writeNoException();
                    return true;
                // This code skips the token check and replies with the descriptor string written
                // below.
                case 1598968902:
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }

            reply.writeString("im.xingzhe.lib.devices.sprint.IRemoteSprintListener");
            return true;
        }

        /**
         * Each method fills a pooled Parcel, makes the transaction, rethrows any exception the
         * remote side wrote and recycles both Parcels in finally.
         */
        private static class Proxy implements IRemoteSprintListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "im.xingzhe.lib.devices.sprint.IRemoteSprintListener";
            }

            @Override
            public void onCmdStatus(byte[] status, int code, byte[] content) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("im.xingzhe.lib.devices.sprint.IRemoteSprintListener");
                    // status must be non-null, because its length is sent. Flags 0 make the call
                    // wait for the reply, and readByteArray needs the returned array to have the
                    // same length as status.
                    data.writeInt(status.length);
                    data.writeInt(code);
                    data.writeByteArray(content);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    reply.readByteArray(status);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onFileReceived(String fileName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("im.xingzhe.lib.devices.sprint.IRemoteSprintListener");
                    data.writeString(fileName);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onProgressUpdate(byte[] content, float progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("im.xingzhe.lib.devices.sprint.IRemoteSprintListener");
                    // Follows the same pattern as onCmdStatus: length and progress go out, and the
                    // remote bytes come back into content.
                    data.writeInt(content.length);
                    data.writeFloat(progress);
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    reply.readByteArray(content);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Does nothing in any callback and returns null from asBinder.
     */
    public static class Default implements IRemoteSprintListener {
        public Default() {
        }

        @Override
        public void onCmdStatus(byte[] status, int code, byte[] data) throws RemoteException {
        }

        @Override
        public void onFileReceived(String fileName) throws RemoteException {
        }

        @Override
        public void onProgressUpdate(byte[] data, float progress) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
