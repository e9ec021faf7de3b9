/*
 * Lets a client make the wear service's peer-to-peer calls through a binder: registering message
 * and file-transfer listeners, sending messages and files, and receiving, rejecting or cancelling
 * transfers. Stub.asInterface returns the local object or a Proxy. Each Proxy method writes the
 * interface token and its arguments in parameter order, makes one blocking transaction under its
 * alphabetical code, then reads an exception header and a result guarded by a presence flag.
 * Parcels are obtained for each call and recycled in finally, so the remote binder is the only
 * state the calls share.
 */
package com.oplus.ocs.wearengine.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.oplus.ocs.wearengine.bean.FileTransferPackageNameParcelable;
import com.oplus.ocs.wearengine.bean.SendFileInfoParcelable;
import com.oplus.ocs.wearengine.common.Status;

/**
 * Client side of the wear service's binder interface (the service runs in the wear host app,
 * which is not rebuilt here; without it the client never binds and this code is not reached).
 */
public interface IP2pManager extends IInterface {
    /**
     * Written as the interface token of every call and used for the local lookup, so it must match
     * the receiving side exactly or the call is rejected there.
     */
    String DESCRIPTOR = "com.oplus.ocs.wearengine.aidl.IP2pManager";

    Status addFileTransferListener(String packageName, IFileTransferListener listener) throws RemoteException;

    Status addMessageListener(String packageName, IMessageListener listener) throws RemoteException;

    Status cancelFile(String packageName, String taskId) throws RemoteException;

    FileTransferPackageNameParcelable getFileTransferPackageName(String packageName) throws RemoteException;

    Status receiveFile(String packageName, String taskId, String fileUri) throws RemoteException;

    Status rejectFile(String packageName, String taskId) throws RemoteException;

    Status removeFileTransferListener(String packageName, IFileTransferListener listener) throws RemoteException;

    Status removeMessageListener(String packageName, IMessageListener listener) throws RemoteException;

    SendFileInfoParcelable sendFile(String packageName, String fileUri, String fileInfo) throws RemoteException;

    Status sendMessage(String packageName, int requestId, String path, byte[] data, boolean backgroundTransmission) throws RemoteException;

    /**
     * Transaction codes follow the methods in alphabetical order, from 1.
     */
    final class Stub {
        private Stub() {
        }

        /**
         * Returns null for a null binder, and the same-process object when it implements
         * IP2pManager, so local calls skip parceling. Otherwise it returns a Proxy that parcels
         * every call.
         */
        public static IP2pManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IP2pManager) {
                return (IP2pManager) local;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements IP2pManager {
            /**
             * The one binder that every method transacts on. If the service process has died,
             * transact throws a RemoteException (DeadObjectException) to the caller.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Status addFileTransferListener(String packageName, IFileTransferListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // A null listener is sent as a null binder rather than rejected here.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Code 1 belongs to addFileTransferListener, the first method alphabetically.
                    // Flag 0 blocks until the service replies.
                    remote.transact(1, _data, _reply, 0);
                    // Rethrows an exception that the service wrote into the reply. It must come
                    // before readInt, or the exception header would be read as the presence flag.
                    _reply.readException();
                    // A presence flag of 0 means a null result; non-zero means a Status was
                    // written after it.
                    return _reply.readInt() != 0 ? Status.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    // This runs on every path, including a thrown RemoteException, so neither
                    // parcel leaks from the pool.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Status addMessageListener(String packageName, IMessageListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Code 2 follows addFileTransferListener in the alphabetical order; the
                    // payload is the package name and then the listener binder, as in
                    // addFileTransferListener.
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0 ? Status.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Status cancelFile(String packageName, String taskId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // Both arguments are strings, so a swapped order would not fail here; the
                    // service would just read packageName as the task id.
                    _data.writeString(taskId);
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0 ? Status.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public FileTransferPackageNameParcelable getFileTransferPackageName(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // Code 4 sends only the package name; the reply carries the transfer app's
                    // package name.
                    remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    // A flag of 0 gives null. Otherwise the reader takes the name and then the
                    // status, and a missing status becomes Status(8).
                    return _reply.readInt() != 0 ? FileTransferPackageNameParcelable.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Status receiveFile(String packageName, String taskId, String fileUri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(taskId);
                    // The URI travels as plain text; this call writes no URI permission of its
                    // own.
                    _data.writeString(fileUri);
                    // Code 5 is receiveFile; the service reads the package name, task id and URI
                    // in that order.
                    remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0 ? Status.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Status rejectFile(String packageName, String taskId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(taskId);
                    // Code 6; rejectFile writes the same two strings, in the same order, as
                    // cancelFile.
                    remote.transact(6, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0 ? Status.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Status removeFileTransferListener(String packageName, IFileTransferListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Code 7 is the first of the two remove calls, which sort after rejectFile.
                    remote.transact(7, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0 ? Status.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Status removeMessageListener(String packageName, IMessageListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Code 8, just before sendFile and sendMessage.
                    remote.transact(8, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0 ? Status.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public SendFileInfoParcelable sendFile(String packageName, String fileUri, String fileInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(fileUri);
                    // fileUri goes before fileInfo. Both are strings, so if the order ever
                    // changes, the service would read the two values swapped without any error.
                    _data.writeString(fileInfo);
                    // Code 9 is sendFile, which returns send info instead of a bare Status.
                    remote.transact(9, _data, _reply, 0);
                    _reply.readException();
                    // A flag of 0 gives null; otherwise SendFileInfoParcelable is built from the
                    // rest of the reply.
                    return _reply.readInt() != 0 ? SendFileInfoParcelable.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Status sendMessage(String packageName, int requestId, String path, byte[] data, boolean backgroundTransmission) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // requestId comes right after packageName, as the second value the service
                    // reads.
                    _data.writeInt(requestId);
                    _data.writeString(path);
                    // writeByteArray writes the length and then the bytes; a null array is written
                    // as length -1, so the reading side can tell null from an empty array.
                    _data.writeByteArray(data);
                    // The boolean goes as an int: true is written as 1 and false as 0.
                    _data.writeInt(backgroundTransmission ? 1 : 0);
                    // Code 10 belongs to sendMessage, the last method alphabetically.
                    remote.transact(10, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0 ? Status.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    // The request parcel is recycled last, after the reply.
                    _data.recycle();
                }
            }
        }
    }
}
