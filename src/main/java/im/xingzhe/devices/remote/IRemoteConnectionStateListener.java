package im.xingzhe.devices.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the older device service tells a client process of connection
 * state changes; the device travels as the bytes of DeviceContext.createByteArrayFromDevice.
 * The device service's listener, lib.devices.remote.IRemoteConnectionStateListener, is the same
 * interface under another name: RemoteDeviceManager registers that one.
 */
public interface IRemoteConnectionStateListener extends IInterface {
    String DESCRIPTOR = "im.xingzhe.devices.remote.IRemoteConnectionStateListener";

    void onStateChanged(byte[] device, int newState, int error) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteConnectionStateListener {
        static final int TRANSACTION_onStateChanged = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onStateChanged) {
                data.enforceInterface(DESCRIPTOR);
                onStateChanged(data.createByteArray(), data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
