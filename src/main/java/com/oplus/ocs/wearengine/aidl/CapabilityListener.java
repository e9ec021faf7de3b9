/*
 * Gets the wear service's callbacks over a binder: onTransact checks the interface token, reads
 * each call's arguments in the order the sender wrote them, and passes them to onAck,
 * onGetPackageInfo or onGetServiceVersion, which a subclass implements. Each callback begins with
 * an int requestId, and its object argument may be null.
 */
package com.oplus.ocs.wearengine.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.oplus.ocs.wearengine.bean.PackageInfoParcelable;
import com.oplus.ocs.wearengine.bean.ServiceVersionParcelable;
import com.oplus.ocs.wearengine.common.Status;

/**
 * Callback that the wear service (in the wear host app, not rebuilt here) calls on this app's side;
 * the stub reads each call from the binder and hands it to the SDK's listener.
 */
public interface CapabilityListener extends IInterface {
    /**
     * The sender must write this exact token first; enforceInterface throws SecurityException when
     * it differs.
     */
    String DESCRIPTOR = "com.oplus.ocs.wearengine.aidl.ICapabilityListener";

    void onAck(int requestId, Status status) throws RemoteException;

    void onGetPackageInfo(int requestId, PackageInfoParcelable packageInfo) throws RemoteException;

    void onGetServiceVersion(int requestId, ServiceVersionParcelable serviceVersion) throws RemoteException;

    /**
     * Transaction codes follow the methods in alphabetical order, from 1.
     */
    abstract class CapabilityCallback extends Binder implements CapabilityListener {
        public CapabilityCallback() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside 1 to 3, such as the Binder system codes, go to Binder's own handler
            // before any token check.
            if (code < 1 || code > 3) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1:
                    // Java evaluates arguments left to right, so requestId is read before the
                    // presence flag; a flag of 0 means no Status follows and onAck gets null.
                    onAck(data.readInt(), data.readInt() != 0 ? Status.CREATOR.createFromParcel(data) : null);
                    // reply is null for one-way calls, which expect no answer.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                case 2:
                    onGetPackageInfo(data.readInt(), data.readInt() != 0 ? PackageInfoParcelable.CREATOR.createFromParcel(data) : null);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                case 3:
                    onGetServiceVersion(data.readInt(), data.readInt() != 0 ? ServiceVersionParcelable.CREATOR.createFromParcel(data) : null);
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
