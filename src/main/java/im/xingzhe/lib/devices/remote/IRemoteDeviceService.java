/*
 * Binder glue for the device service's twelve calls. Each Proxy method writes the interface token
 * and its arguments into a Parcel, sends them under a fixed transaction code and reads back the
 * result. Stub.onTransact switches on that code, reads the arguments in the same order, calls the
 * implementation and writes the reply. Booleans travel as an int 1 or 0. Controllers and listeners
 * travel as binders that the receiving side wraps with the matching Stub.asInterface. Codes 1 to
 * 12 and the argument order are the contract between the two processes, so both sides must change
 * together.
 */
package im.xingzhe.lib.devices.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import im.xingzhe.lib.devices.bici.IRemoteBiciController;
import im.xingzhe.lib.devices.ble.cadence.IRemoteSwitchableCadenceController;
import im.xingzhe.lib.devices.ble.heartrate.IRemoteHeartRateBeltController;
import im.xingzhe.lib.devices.ble.xingzhex1.IRemoteXingZheX1Contraoller;

/**
 * Binder interface of the device service: connections and the controllers of the devices that
 * the service holds. Devices travel as the bytes of DeviceContext.createByteArrayFromDevice;
 * the ...2 methods take a bluetooth address where their namesakes take a device type.
 */
public interface IRemoteDeviceService extends IInterface {
    /**
     * Written first by every Proxy call, checked by onTransact and used as the key for
     * queryLocalInterface, so both processes must hold the same string.
     */
    String DESCRIPTOR = "im.xingzhe.lib.devices.remote.IRemoteDeviceService";

    boolean isConnecting(String address) throws RemoteException;

    boolean isConnected(int type) throws RemoteException;

    boolean isConnected2(String address) throws RemoteException;

    void connect(byte[] device) throws RemoteException;

    void disconnect(int type) throws RemoteException;

    void disconnect2(String address) throws RemoteException;

    /**
     * May return null; onTransact then sends a null binder, and Proxy's asInterface call turns
     * that back into null.
     */
    IRemoteSwitchableCadenceController getSwitchableCadenceController(String address) throws RemoteException;

    IRemoteBiciController getBiciController(String address) throws RemoteException;

    IRemoteHeartRateBeltController getHeartRateBeltController(String address) throws RemoteException;

    IRemoteXingZheX1Contraoller getXingZheX1Controller(String address) throws RemoteException;

    /**
     * The service side gets a fresh Proxy from asInterface on every call. The listener passed to
     * unregister is therefore a different object from the one passed to register for the same
     * client, and only their asBinder() values match.
     */
    void registerConnectionStateListener(IRemoteConnectionStateListener listener) throws RemoteException;

    void unregisterConnectionStateListener(IRemoteConnectionStateListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteDeviceService {
        /**
         * Codes run from 1, equal to FIRST_CALL_TRANSACTION, to 12, all inside the range where
         * onTransact enforces the token.
         */
        static final int TRANSACTION_isConnecting = 1;
        static final int TRANSACTION_isConnected = 2;
        static final int TRANSACTION_isConnected2 = 3;
        static final int TRANSACTION_connect = 4;
        static final int TRANSACTION_disconnect = 5;
        static final int TRANSACTION_disconnect2 = 6;
        static final int TRANSACTION_getSwitchableCadenceController = 7;
        static final int TRANSACTION_getBiciController = 8;
        static final int TRANSACTION_getHeartRateBeltController = 9;
        static final int TRANSACTION_getXingZheX1Controller = 10;
        static final int TRANSACTION_registerConnectionStateListener = 11;
        static final int TRANSACTION_unregisterConnectionStateListener = 12;

        public Stub() {
            // Registers this object under DESCRIPTOR, so asInterface in the same process gets the
            // Stub back instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A local Stub is returned as is, so calls in the same process skip parceling; any other
         * binder is wrapped in a Proxy.
         */
        public static IRemoteDeviceService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRemoteDeviceService) {
                return (IRemoteDeviceService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // On the service side the binder is the Stub itself; Proxy returns the remote binder
            // instead.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's descriptor query carries no token, so it is answered before
            // enforceInterface runs.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Only codes in the call range carry a token; framework codes outside it reach
            // super.onTransact unchecked.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // enforceInterface throws SecurityException when the token differs, so a call
                // meant for another interface is rejected before any argument is read.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_isConnecting:
                    // Each case reads its arguments in the order its Proxy method wrote them, runs
                    // the call, then writes the success header that readException consumes before
                    // any result.
                    boolean isConnectingResult = isConnecting(data.readString());
                    reply.writeNoException();
                    // A boolean goes as 1 or 0; Proxy reads any nonzero int as true.
                    reply.writeInt(isConnectingResult ? 1 : 0);
                    return true;
                case TRANSACTION_isConnected:
                    boolean isConnectedResult = isConnected(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(isConnectedResult ? 1 : 0);
                    return true;
                case TRANSACTION_isConnected2:
                    boolean isConnected2Result = isConnected2(data.readString());
                    reply.writeNoException();
                    reply.writeInt(isConnected2Result ? 1 : 0);
                    return true;
                case TRANSACTION_connect:
                    // createByteArray gives null when Proxy wrote a null array, so connect may
                    // receive null.
                    connect(data.createByteArray());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_disconnect:
                    disconnect(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_disconnect2:
                    disconnect2(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getSwitchableCadenceController:
                    IRemoteSwitchableCadenceController getSwitchableCadenceControllerResult = getSwitchableCadenceController(data.readString());
                    reply.writeNoException();
                    // The controller is sent as its binder; a null controller is written as a null
                    // binder rather than dereferenced.
                    reply.writeStrongBinder(getSwitchableCadenceControllerResult != null ? getSwitchableCadenceControllerResult.asBinder() : null);
                    return true;
                case TRANSACTION_getBiciController:
                    IRemoteBiciController getBiciControllerResult = getBiciController(data.readString());
                    reply.writeNoException();
                    reply.writeStrongBinder(getBiciControllerResult != null ? getBiciControllerResult.asBinder() : null);
                    return true;
                case TRANSACTION_getHeartRateBeltController:
                    IRemoteHeartRateBeltController getHeartRateBeltControllerResult = getHeartRateBeltController(data.readString());
                    reply.writeNoException();
                    reply.writeStrongBinder(getHeartRateBeltControllerResult != null ? getHeartRateBeltControllerResult.asBinder() : null);
                    return true;
                case TRANSACTION_getXingZheX1Controller:
                    IRemoteXingZheX1Contraoller getXingZheX1ControllerResult = getXingZheX1Controller(data.readString());
                    reply.writeNoException();
                    reply.writeStrongBinder(getXingZheX1ControllerResult != null ? getXingZheX1ControllerResult.asBinder() : null);
                    return true;
                case TRANSACTION_registerConnectionStateListener:
                    // asInterface returns the client's own Stub when the client runs in this
                    // process, and a new Proxy otherwise; a null binder becomes null.
                    registerConnectionStateListener(IRemoteConnectionStateListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterConnectionStateListener:
                    unregisterConnectionStateListener(IRemoteConnectionStateListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder.onTransact, which handles framework codes and
                    // returns false for others.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Runs in the client process and turns each interface call into one transaction on
         * mRemote; it keeps no other state.
         */
        private static class Proxy implements IRemoteDeviceService {
            /**
             * Binder of the service object in the other process; every call is sent through it.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isConnecting(String address) throws RemoteException {
                // Parcels come from a shared pool and are returned in the finally block below,
                // even if transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first, because onTransact checks it before reading any
                    // argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(address);
                    // Flags 0 makes this a blocking two-way call; the thread waits until the
                    // service replies.
                    mRemote.transact(TRANSACTION_isConnecting, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply, or else consumes the
                    // success header; it must come before reading the result.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isConnected(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    mRemote.transact(TRANSACTION_isConnected, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isConnected2(String address) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(address);
                    mRemote.transact(TRANSACTION_isConnected2, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void connect(byte[] device) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null array is written as a marker, which the Stub side reads back as null.
                    data.writeByteArray(device);
                    mRemote.transact(TRANSACTION_connect, data, reply, 0);
                    // Void calls still wait for the reply, so an exception reported by the service
                    // for connect reaches the caller here.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disconnect(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    // Neither disconnect call returns a result; the reply carries only the
                    // exception header.
                    mRemote.transact(TRANSACTION_disconnect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disconnect2(String address) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(address);
                    mRemote.transact(TRANSACTION_disconnect2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IRemoteSwitchableCadenceController getSwitchableCadenceController(String address) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(address);
                    mRemote.transact(TRANSACTION_getSwitchableCadenceController, data, reply, 0);
                    reply.readException();
                    // A null binder gives null; a binder from this process gives the controller
                    // object itself rather than a Proxy.
                    return IRemoteSwitchableCadenceController.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IRemoteBiciController getBiciController(String address) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(address);
                    mRemote.transact(TRANSACTION_getBiciController, data, reply, 0);
                    reply.readException();
                    // Same pattern as the cadence getter: the returned binder is wrapped by this
                    // controller type's own Stub.asInterface.
                    return IRemoteBiciController.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IRemoteHeartRateBeltController getHeartRateBeltController(String address) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(address);
                    mRemote.transact(TRANSACTION_getHeartRateBeltController, data, reply, 0);
                    reply.readException();
                    return IRemoteHeartRateBeltController.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IRemoteXingZheX1Contraoller getXingZheX1Controller(String address) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(address);
                    mRemote.transact(TRANSACTION_getXingZheX1Controller, data, reply, 0);
                    reply.readException();
                    return IRemoteXingZheX1Contraoller.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerConnectionStateListener(IRemoteConnectionStateListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener goes as a null binder, and the Stub side hands null to the
                    // implementation.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_registerConnectionStateListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterConnectionStateListener(IRemoteConnectionStateListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same token, then the listener binder, as in register; one listener object
                    // yields the same binder both times.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // register uses code 11 and unregister code 12; with identical arguments, the
                    // code alone tells the two apart on the service side.
                    mRemote.transact(TRANSACTION_unregisterConnectionStateListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
