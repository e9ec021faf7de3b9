/*
 * Sends NavigationService's progress events from the service to a listener through Binder. The
 * listener's process implements Stub and passes it to INavigationService.registerCallback. The
 * service side gets it back through asInterface, as a Proxy when the processes differ, and calls
 * the event methods on it. Each Proxy method writes the interface token and its arguments to a
 * Parcel, and Stub.onTransact reads them in the same order before calling the listener's
 * implementation. The descriptor, transaction codes and argument order must stay the same on both
 * sides.
 */
package im.xingzhe.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import im.xingzhe.nav.json.RouteStep;

/**
 * Hears the navigation service (NavigationService) along a route: started, the next step, off the
 * route and back on it, arrived, failed. (The Binder interface that an AIDL file would make.)
 */
public interface INavigationServiceCallback extends IInterface {

    abstract class Stub extends Binder implements INavigationServiceCallback {

        /**
         * enforceInterface checks this token on every event, so a Parcel sent with another token
         * is refused.
         */
        private static final String DESCRIPTOR = "im.xingzhe.service.INavigationServiceCallback";

        /**
         * Event codes count from FIRST_CALL_TRANSACTION in declaration order; reordering them on
         * one side only would deliver events to the wrong handler.
         */
        static final int TRANSACTION_onNavStart = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onNavUpdate = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onNavYaw = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onYawBack = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onArrived = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onNavFailed = IBinder.FIRST_CALL_TRANSACTION + 5;

        /**
         * Makes queryLocalInterface return this object within its own process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the listener object itself in its own process, so events there are plain method
         * calls. Otherwise it returns a new Proxy around the binder.
         */
        public static INavigationServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof INavigationServiceCallback) {
                return (INavigationServiceCallback) local;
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
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onNavStart: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onNavStart();
                    reply.writeNoException();
                    return true;
                }
                // The arguments come off the Parcel as int, String, double, the order the Proxy
                // writes them in; reading them in another order would garble all three.
                case TRANSACTION_onNavUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    String msg = data.readString();
                    double distance = data.readDouble();
                    this.onNavUpdate(type, msg, distance);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onNavYaw: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading 0 means no step and gives null; otherwise the RouteStep is rebuilt
                    // by its CREATOR. onYawBack uses the same layout.
                    RouteStep step = data.readInt() != 0 ? RouteStep.CREATOR.createFromParcel(data) : null;
                    this.onNavYaw(step);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onYawBack: {
                    data.enforceInterface(DESCRIPTOR);
                    RouteStep step = data.readInt() != 0 ? RouteStep.CREATOR.createFromParcel(data) : null;
                    this.onYawBack(step);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onArrived: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onArrived();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onNavFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int reason = data.readInt();
                    this.onNavFailed(reason);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes outside this interface fall to Binder's own handler.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Used by the service side to reach a listener in another process. Flags 0 makes each
         * event a blocking call, so the service's thread waits until the listener's onTransact
         * returns.
         */
        private static class Proxy implements INavigationServiceCallback {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onNavStart() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_onNavStart, data, reply, 0);
                    // readException rethrows, on the service side, an exception that the
                    // listener's side reported in the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onNavUpdate(int type, String msg, double distance) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written in the order the Stub reads them: int, String, double.
                    data.writeInt(type);
                    data.writeString(msg);
                    data.writeDouble(distance);
                    remote.transact(Stub.TRANSACTION_onNavUpdate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onNavYaw(RouteStep step) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The flag lets a null step cross the Binder as 0, since writeToParcel cannot
                    // be called on null.
                    if (step != null) {
                    data.writeInt(1);
                    step.writeToParcel(data, 0);
                    } else {
                    data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onNavYaw, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onYawBack(RouteStep step) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (step != null) {
                    data.writeInt(1);
                    step.writeToParcel(data, 0);
                    } else {
                    data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onYawBack, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onArrived() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_onArrived, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onNavFailed(int reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(reason);
                    remote.transact(Stub.TRANSACTION_onNavFailed, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycled in finally, so the pooled Parcels return even when the listener's
                    // process has died and transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }

    void onNavStart() throws RemoteException;

    void onNavUpdate(int type, String msg, double distance) throws RemoteException;

    void onNavYaw(RouteStep step) throws RemoteException;

    void onYawBack(RouteStep step) throws RemoteException;

    void onArrived() throws RemoteException;

    void onNavFailed(int reason) throws RemoteException;

}
