/*
 * Gets file-transfer callbacks from the wear service over a binder: onTransact checks the
 * interface token, reads each call's arguments in wire order and calls onProgressChanged,
 * onTransferCompleted or onTransferRequested on the subclass. Calls name their transfer by a
 * String taskId rather than an int requestId.
 */
package com.oplus.ocs.wearengine.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;


/**
 * Callback that the wear service (in the wear host app, not rebuilt here) calls on this app's side;
 * the stub reads each call from the binder and hands it to the SDK's listener.
 */
public interface IFileTransferListener extends IInterface {
    String DESCRIPTOR = "com.oplus.ocs.wearengine.aidl.IFileTransferListener";

    void onProgressChanged(String taskId, int progress) throws RemoteException;

    void onTransferCompleted(String taskId, String filePath, int status) throws RemoteException;

    void onTransferRequested(String taskId, long size, String fileName, String fileInfo) throws RemoteException;

    /**
     * Transaction codes follow the methods in alphabetical order, from 1.
     */
    abstract class Stub extends Binder implements IFileTransferListener {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Other codes go to Binder's handler, skipping the token check.
            if (code < 1 || code > 3) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1:
                    // Plain strings and ints carry no presence flag; readString may yield null,
                    // and the values must be read in the order the service wrote them.
                    onProgressChanged(data.readString(), data.readInt());
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                case 2:
                    onTransferCompleted(data.readString(), data.readString(), data.readInt());
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                case 3:
                    // size is read as an 8-byte long, so a sender writing an int would shift
                    // fileName and fileInfo.
                    onTransferRequested(data.readString(), data.readLong(), data.readString(), data.readString());
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}
