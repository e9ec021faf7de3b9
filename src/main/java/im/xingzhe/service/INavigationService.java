/*
 * Carries NavigationService's commands across processes as Binder transactions. A client passes
 * the service's IBinder to Stub.asInterface. It gets back the service object itself when both live
 * in one process, or a Proxy that writes each call's arguments into a Parcel and sends it with
 * transact. On the service side the Binder runtime hands that Parcel to Stub.onTransact, which
 * reads the arguments back in the same order and calls the service's implementation. Both sides
 * depend on the same descriptor, transaction codes and argument order. Listeners cross as binders
 * and come back as INavigationServiceCallback objects.
 */
package im.xingzhe.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import im.xingzhe.nav.json.Route;

/**
 * The navigation service's Binder interface (NavigationService): starts and stops navigating a
 * route (a Route, a route's uuid or a route book's id), says whether it navigates, switches the
 * voice and takes the listeners. (The interface that an AIDL file would make.)
 */
public interface INavigationService extends IInterface {

    abstract class Stub extends Binder implements INavigationService {

        /**
         * The Proxy writes this token first into every request, and enforceInterface checks it in
         * onTransact, so a Parcel meant for another interface is refused. It is also the key that
         * queryLocalInterface looks up.
         */
        private static final String DESCRIPTOR = "im.xingzhe.service.INavigationService";

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order. Stub and Proxy share
         * these constants, and a peer built with other numbers would reach the wrong method.
         */
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_unRegisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_voiceSwitch = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_startNavigation = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_startNavigation2 = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_startNavigation3 = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_stopNavigation = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isNavigating = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns the
            // object itself and asInterface can skip parceling inside one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. For a binder from another process, a new Proxy is made on each
         * call, so two calls give different objects whose asBinder is the same remote binder.
         */
        public static INavigationService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof INavigationService) {
                return (INavigationService) local;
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
                // Answers the runtime's descriptor query; there is no interface token to check
                // here.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // The listener arrives as a binder. asInterface gives the listener object
                    // itself in the same process, or a Proxy that calls back into the listener's
                    // process; a null binder gives null.
                    INavigationServiceCallback callback = INavigationServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unRegisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    INavigationServiceCallback callback = INavigationServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.unRegisterCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_voiceSwitch: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any non-zero int reads as true; the Proxy writes 1 or 0.
                    boolean open = data.readInt() != 0;
                    this.voiceSwitch(open);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startNavigation: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading 0 stands for a null Route. A 1 means a Route parcel follows, which
                    // its CREATOR reads, mirroring the Proxy's startNavigation.
                    Route route = data.readInt() != 0 ? Route.CREATOR.createFromParcel(data) : null;
                    this.startNavigation(route);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startNavigation2: {
                    data.enforceInterface(DESCRIPTOR);
                    String uuid = data.readString();
                    this.startNavigation2(uuid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startNavigation3: {
                    data.enforceInterface(DESCRIPTOR);
                    long dorrorixId = data.readLong();
                    this.startNavigation3(dorrorixId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopNavigation: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopNavigation();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isNavigating: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isNavigating();
                    reply.writeNoException();
                    // The result follows writeNoException, in the order the Proxy reads them back.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    // Unknown codes go to Binder's own handler, which handles the codes Binder
                    // reserves and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements INavigationService {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(INavigationServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, which the Stub turns back into
                    // null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both Parcels go back to the pool even when transact throws RemoteException.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unRegisterCallback(INavigationServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_unRegisterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void voiceSwitch(boolean open) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(open ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_voiceSwitch, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startNavigation(Route route) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The 1 or 0 flag lets the Stub tell a null Route apart from a parcelled one.
                    if (route != null) {
                    data.writeInt(1);
                    route.writeToParcel(data, 0);
                    } else {
                    data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_startNavigation, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startNavigation2(String uuid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uuid);
                    remote.transact(Stub.TRANSACTION_startNavigation2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startNavigation3(long dorrorixId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(dorrorixId);
                    remote.transact(Stub.TRANSACTION_startNavigation3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopNavigation() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_stopNavigation, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isNavigating() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isNavigating, data, reply, 0);
                    reply.readException();
                    // The result is read only after readException, because the reply holds the
                    // exception marker ahead of the result.
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

        }
    }

    void registerCallback(INavigationServiceCallback callback) throws RemoteException;

    void unRegisterCallback(INavigationServiceCallback callback) throws RemoteException;

    void voiceSwitch(boolean open) throws RemoteException;

    void startNavigation(Route route) throws RemoteException;

    void startNavigation2(String uuid) throws RemoteException;

    void startNavigation3(long dorrorixId) throws RemoteException;

    void stopNavigation() throws RemoteException;

    boolean isNavigating() throws RemoteException;

}
