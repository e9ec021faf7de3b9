/*
 * Carries calls between a client and the workout service over Android Binder, including across
 * processes. A client passes the service's IBinder to Stub.asInterface and gets the service object
 * itself when it is in the same process, or a Proxy otherwise. Each Proxy method writes the
 * interface token and its arguments into a Parcel, sends it under a fixed transaction code, then
 * reads an exception marker and the result. Stub.onTransact on the service side reads the same
 * fields in the same order, calls the service's implementation and writes the reply. The two sides
 * agree only by code number and field order, so adding or reordering a call means changing the
 * constants, the switch and the proxy together.
 */
package im.xingzhe.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import im.xingzhe.calc.data.DisplayPoint;

/**
 * The recording service's Binder interface (WorkoutRemoteService): whether it runs and records,
 * starting and stopping a workout, the live figures (DisplayPoint) of the phone and of a bike
 * computer, and the location and Bluetooth switches. (The interface that an AIDL file would make.)
 */
public interface IWorkoutRemoteService extends IInterface {

    /**
     * Base for the service's implementation: a subclass instance is the Binder that clients reach,
     * and it sends each incoming transaction to the matching abstract method of this interface.
     */
    abstract class Stub extends Binder implements IWorkoutRemoteService {

        /**
         * Every Proxy call writes this token first and every handled case checks it with
         * enforceInterface. It is also the name returned for INTERFACE_TRANSACTION and the key for
         * queryLocalInterface, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "im.xingzhe.service.IWorkoutRemoteService";

        /**
         * One code per method, as consecutive offsets from FIRST_CALL_TRANSACTION. The proxy and
         * the switch both use these constants, so renumbering changes both in step. A code outside
         * this set falls through to Binder's default handling.
         */
        static final int TRANSACTION_isSporting = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_startSport = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_stopSport = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getDisplayPoint = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getBiciDisplayPoint = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_flushLocation = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_closeBLE = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_openBLE = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_isServiceRunning = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface returns this
            // instance, which lets asInterface skip the proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the object itself when a local implementation is
         * registered. Otherwise it returns a new Proxy that forwards every call through transact.
         */
        public static IWorkoutRemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWorkoutRemoteService) {
                return (IWorkoutRemoteService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answered without reading the data or checking the token; it only reports the
                    // descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_isSporting: {
                    // Rejects a Parcel whose leading token is not DESCRIPTOR, so a call meant for
                    // another interface does not reach the implementation.
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isSporting();
                    // The no-exception marker is written before the result so that the proxy's
                    // readException finds it first. A boolean travels as an int: 1 for true, 0 for
                    // false.
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_startSport: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the one long that the proxy wrote after the token; reading in any
                    // other order would take the wrong bytes.
                    long workoutId = data.readLong();
                    this.startSport(workoutId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopSport: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopSport();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDisplayPoint: {
                    data.enforceInterface(DESCRIPTOR);
                    DisplayPoint result = this.getDisplayPoint();
                    reply.writeNoException();
                    // A leading int marks presence: 1 followed by the DisplayPoint's fields, or
                    // only 0 for null, which the proxy turns back into null.
                    if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, 0);
                    } else {
                    reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getBiciDisplayPoint: {
                    data.enforceInterface(DESCRIPTOR);
                    // Uses the same presence-flag layout as getDisplayPoint.
                    DisplayPoint result = this.getBiciDisplayPoint();
                    reply.writeNoException();
                    if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, 0);
                    } else {
                    reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_flushLocation: {
                    data.enforceInterface(DESCRIPTOR);
                    this.flushLocation();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_closeBLE: {
                    data.enforceInterface(DESCRIPTOR);
                    this.closeBLE();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_openBLE: {
                    data.enforceInterface(DESCRIPTOR);
                    this.openBLE();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isServiceRunning: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isServiceRunning();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side of a service reached through a binder. Each method marshals its arguments,
         * waits in transact until the service replies (flags 0 means a two-way call), then decodes
         * the result.
         */
        private static class Proxy implements IWorkoutRemoteService {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this proxy, so handing it on passes the
                // service's binder.
                return remote;
            }

            @Override
            public boolean isSporting() throws RemoteException {
                // Both parcels come from Android's pool and are recycled in finally, so they are
                // returned even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isSporting, data, reply, 0);
                    // Throws if the reply carries an exception instead of the no-exception marker;
                    // the result is read only after this check.
                    reply.readException();
                    // Any non-zero int counts as true, which matches the 1 or 0 that the stub
                    // writes.
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void startSport(long workoutId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The workout id follows the token, in the order the stub reads them.
                    data.writeLong(workoutId);
                    remote.transact(Stub.TRANSACTION_startSport, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopSport() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_stopSport, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DisplayPoint getDisplayPoint() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                DisplayPoint result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getDisplayPoint, data, reply, 0);
                    reply.readException();
                    // A zero flag gives null; otherwise DisplayPoint's CREATOR rebuilds the point
                    // from the fields that follow.
                    result = reply.readInt() != 0 ? DisplayPoint.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public DisplayPoint getBiciDisplayPoint() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                DisplayPoint result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getBiciDisplayPoint, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0 ? DisplayPoint.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void flushLocation() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_flushLocation, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void closeBLE() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_closeBLE, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void openBLE() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_openBLE, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isServiceRunning() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isServiceRunning, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

        }
    }

    boolean isSporting() throws RemoteException;

    void startSport(long workoutId) throws RemoteException;

    void stopSport() throws RemoteException;

    /**
     * May return null, which travels as a 0 flag in the reply.
     */
    DisplayPoint getDisplayPoint() throws RemoteException;

    DisplayPoint getBiciDisplayPoint() throws RemoteException;

    void flushLocation() throws RemoteException;

    void closeBLE() throws RemoteException;

    void openBLE() throws RemoteException;

    boolean isServiceRunning() throws RemoteException;

}
