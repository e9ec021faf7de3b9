/*
 * Lets the app call the wear service through a binder: ManagerStub.asInterface hands back either
 * the service object itself, when it lives in the same process, or a Proxy that packs each call
 * into a Parcel. Every call writes the interface token and the caller's package name first, then
 * its own arguments, blocks until the service replies, and unpacks either a thrown exception or an
 * optional result object. addListener and removeListener pass a CapabilityListener binder the
 * service can call back on; the other eight methods send an int requestId.
 */
package com.oplus.ocs.wearengine.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.oplus.ocs.wearengine.bean.BatteryInfoParcelable;
import com.oplus.ocs.wearengine.bean.DeviceListParcelable;
import com.oplus.ocs.wearengine.bean.DeviceModuleParcelable;
import com.oplus.ocs.wearengine.common.Status;

/**
 * Client side of the wear service's binder interface (the service runs in the wear host app,
 * which is not rebuilt here; without it the client never binds and this code is not reached).
 */
public interface CapabilityManager extends IInterface {
    /**
     * Written as the first item of every request so the receiving side can check, through
     * enforceInterface, that the caller speaks this interface.
     */
    String DESCRIPTOR = "com.oplus.ocs.wearengine.aidl.ICapabilityManager";

    Status addListener(String packageName, CapabilityListener listener) throws RemoteException;

    Status checkInstalled(String packageName, int requestId, boolean awake) throws RemoteException;

    BatteryInfoParcelable getBatteryInfo(String packageName, int requestId) throws RemoteException;

    DeviceListParcelable getBindDeviceList(String packageName, int requestId) throws RemoteException;

    DeviceModuleParcelable getDeviceModule(String packageName, int requestId) throws RemoteException;

    Status getPackageInfo(String packageName, int requestId, boolean awake) throws RemoteException;

    Status getServiceVersion(String packageName, int requestId, boolean awake) throws RemoteException;

    Status removeListener(String packageName, CapabilityListener listener) throws RemoteException;

    Status tryAwaken(String packageName, int requestId, String action, int msgType, String extraName, String extraValue, boolean awake) throws RemoteException;

    Status tryOpenUrl(String packageName, int requestId, String url, boolean awake) throws RemoteException;

    /**
     * Transaction codes follow the methods in alphabetical order, from 1.
     */
    final class ManagerStub {
        private ManagerStub() {
        }

        /**
         * A null binder gives null, so callers must check the result before use; a binder from
         * this process answers queryLocalInterface with the object itself, and calls then skip
         * parceling entirely.
         */
        public static CapabilityManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof CapabilityManager) {
                return (CapabilityManager) local;
            }
            // Any other binder belongs to another process and is wrapped so each call is
            // marshalled.
            return new Proxy(binder);
        }

        /**
         * Each method runs the same steps: obtain two pooled Parcels, write token and arguments,
         * transact under the method's code, let readException rethrow any error the service
         * reported, read a presence flag and optional result, and recycle both Parcels in finally.
         */
        private static class Proxy implements CapabilityManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so identity checks compare the service itself rather
                // than this wrapper.
                return remote;
            }

            @Override
            public Status addListener(String packageName, CapabilityListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // The service gets the listener's binder, through which it can call back; a
                    // null listener is written as a null binder rather than failing here.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flag 0 makes the call synchronous: the thread waits for the service's reply,
                    // and a dead service process surfaces as a RemoteException.
                    remote.transact(1, _data, _reply, 0);
                    // Must come before reading the result: the reply begins with an exception
                    // header, and a service-side exception is rethrown here.
                    _reply.readException();
                    // The service writes 1 before a Status and 0 for none; with 0 this returns
                    // null, so callers must allow for a null Status.
                    return _reply.readInt() != 0 ? Status.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    // Recycling in finally returns both Parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Status checkInstalled(String packageName, int requestId, boolean awake) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(requestId);
                    // Booleans travel as ints, 1 for true and 0 for false; the receiving side must
                    // read an int at this position.
                    _data.writeInt(awake ? 1 : 0);
                    // Code 2 follows the alphabetical order; these numbers are written by hand, so
                    // each must agree with the service's numbering or the call reaches another
                    // method.
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0 ? Status.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public BatteryInfoParcelable getBatteryInfo(String packageName, int requestId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(requestId);
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    // Same presence-flag rule as for Status: 0 returns null instead of battery
                    // data.
                    return _reply.readInt() != 0 ? BatteryInfoParcelable.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public DeviceListParcelable getBindDeviceList(String packageName, int requestId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(requestId);
                    // Code 4; like getBatteryInfo, this sends only the package name and requestId.
                    remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0 ? DeviceListParcelable.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public DeviceModuleParcelable getDeviceModule(String packageName, int requestId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(requestId);
                    remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    // Code 5 above; a 0 presence flag returns null rather than a
                    // DeviceModuleParcelable.
                    return _reply.readInt() != 0 ? DeviceModuleParcelable.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Status getPackageInfo(String packageName, int requestId, boolean awake) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(requestId);
                    _data.writeInt(awake ? 1 : 0);
                    // Same arguments as checkInstalled; only the code, 6, tells the service which
                    // request this is.
                    remote.transact(6, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0 ? Status.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Status getServiceVersion(String packageName, int requestId, boolean awake) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(requestId);
                    _data.writeInt(awake ? 1 : 0);
                    // Code 7; with arguments shaped like getPackageInfo's, this number alone tells
                    // the two requests apart.
                    remote.transact(7, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0 ? Status.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Status removeListener(String packageName, CapabilityListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // Writes the listener exactly as addListener does, as its binder or a null
                    // binder.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Code 8: removeListener sorts after getServiceVersion and before tryAwaken.
                    remote.transact(8, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0 ? Status.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Status tryAwaken(String packageName, int requestId, String action, int msgType, String extraName, String extraValue, boolean awake) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(requestId);
                    // Seven values go in fixed order; action, extraName and extraValue are all
                    // strings, so swapping two of them still parcels fine and only the service
                    // would see wrong values.
                    _data.writeString(action);
                    _data.writeInt(msgType);
                    _data.writeString(extraName);
                    _data.writeString(extraValue);
                    _data.writeInt(awake ? 1 : 0);
                    remote.transact(9, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0 ? Status.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Status tryOpenUrl(String packageName, int requestId, String url, boolean awake) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(requestId);
                    // The url is sent as a plain string; nothing here checks its form or whether
                    // it is null.
                    _data.writeString(url);
                    _data.writeInt(awake ? 1 : 0);
                    // Code 10, the last method in alphabetical order.
                    remote.transact(10, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0 ? Status.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
