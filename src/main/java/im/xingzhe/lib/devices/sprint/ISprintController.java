package im.xingzhe.lib.devices.sprint;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a sprint device controller served to another process: ISprintControllerImpl
 * is its service side (it passes each call to a XossDeviceController), RemoteSprintController and
 * RemoteXossDeviceController its client side. Commands and responses cross it as bytes
 * (Commands.toBytes / Commands.create), listeners as IRemoteSprintListener binders. Written from
 * those three files, in the form of IRemoteSprintListener: the members they implement and call.
 */
public interface ISprintController extends IInterface {
    String DESCRIPTOR = "im.xingzhe.lib.devices.sprint.ISprintController";
    void abort() throws RemoteException;
    void close() throws RemoteException;
    void connect() throws RemoteException;
    void delete(String fileName) throws RemoteException;
    void disconnect() throws RemoteException;
    byte[] execute(byte[] cmd) throws RemoteException;
    byte[] executeTimeOut(byte[] cmd, long timeout) throws RemoteException;
    String getAddress() throws RemoteException;
    int getBattery() throws RemoteException;
    BluetoothDevice getBluetoothDevice() throws RemoteException;
    int getDeviceState() throws RemoteException;
    void getFile(String fileName) throws RemoteException;
    void getFileList() throws RemoteException;
    String getFirmwareVersion() throws RemoteException;
    String getHardwareVersion() throws RemoteException;
    long getLastTransmissionTime() throws RemoteException;
    String getManufacturer() throws RemoteException;
    String getModel() throws RemoteException;
    String getName() throws RemoteException;
    String getSerial() throws RemoteException;
    String getSoftwareVersion() throws RemoteException;
    boolean isConnected() throws RemoteException;
    boolean isConnecting() throws RemoteException;
    boolean isDisConnectFromUser() throws RemoteException;
    boolean isDisRead() throws RemoteException;
    boolean isInit() throws RemoteException;
    void registerSprintListener(IRemoteSprintListener listener) throws RemoteException;
    void reset() throws RemoteException;
    boolean sendCmd(byte[] cmd) throws RemoteException;
    boolean sendCmdAsync(byte[] cmd) throws RemoteException;
    void sendFile(String filePath) throws RemoteException;
    void setDisConnectFromUser(boolean disConnectFromUser) throws RemoteException;
    void setIsInit(boolean isInit) throws RemoteException;
    void unregisterSprintListener(IRemoteSprintListener listener) throws RemoteException;

    /**
     * Service side. Transaction codes follow the methods in alphabetical order, from
     * FIRST_CALL_TRANSACTION; Stub and Proxy must agree on them.
     */
    abstract class Stub extends Binder implements ISprintController {
        static final int TRANSACTION_abort = FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_close = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_connect = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_delete = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_disconnect = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_execute = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_executeTimeOut = FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getAddress = FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getBattery = FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getBluetoothDevice = FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getDeviceState = FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getFile = FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getFileList = FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getFirmwareVersion = FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getHardwareVersion = FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getLastTransmissionTime = FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_getManufacturer = FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_getModel = FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_getName = FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getSerial = FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_getSoftwareVersion = FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_isConnected = FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_isConnecting = FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_isDisConnectFromUser = FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_isDisRead = FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_isInit = FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_registerSprintListener = FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_reset = FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_sendCmd = FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_sendCmdAsync = FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_sendFile = FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_setDisConnectFromUser = FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_setIsInit = FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_unregisterSprintListener = FIRST_CALL_TRANSACTION + 33;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder of this process is used as is; a remote one is wrapped in a Proxy.
         */
        public static ISprintController asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISprintController) {
                return (ISprintController) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < FIRST_CALL_TRANSACTION || code > LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_abort:
                    this.abort();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_close:
                    this.close();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_connect:
                    this.connect();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_delete:
                    this.delete(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_disconnect:
                    this.disconnect();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_execute:
                    {
                        byte[] result = this.execute(data.createByteArray());
                        reply.writeNoException();
                        reply.writeByteArray(result);
                    }
                    return true;
                case TRANSACTION_executeTimeOut:
                    {
                        byte[] result = this.executeTimeOut(data.createByteArray(), data.readLong());
                        reply.writeNoException();
                        reply.writeByteArray(result);
                    }
                    return true;
                case TRANSACTION_getAddress:
                    {
                        String result = this.getAddress();
                        reply.writeNoException();
                        reply.writeString(result);
                    }
                    return true;
                case TRANSACTION_getBattery:
                    {
                        int result = this.getBattery();
                        reply.writeNoException();
                        reply.writeInt(result);
                    }
                    return true;
                case TRANSACTION_getBluetoothDevice:
                    {
                        BluetoothDevice result = this.getBluetoothDevice();
                        reply.writeNoException();
                        writeDevice(reply, result);
                    }
                    return true;
                case TRANSACTION_getDeviceState:
                    {
                        int result = this.getDeviceState();
                        reply.writeNoException();
                        reply.writeInt(result);
                    }
                    return true;
                case TRANSACTION_getFile:
                    this.getFile(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getFileList:
                    this.getFileList();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getFirmwareVersion:
                    {
                        String result = this.getFirmwareVersion();
                        reply.writeNoException();
                        reply.writeString(result);
                    }
                    return true;
                case TRANSACTION_getHardwareVersion:
                    {
                        String result = this.getHardwareVersion();
                        reply.writeNoException();
                        reply.writeString(result);
                    }
                    return true;
                case TRANSACTION_getLastTransmissionTime:
                    {
                        long result = this.getLastTransmissionTime();
                        reply.writeNoException();
                        reply.writeLong(result);
                    }
                    return true;
                case TRANSACTION_getManufacturer:
                    {
                        String result = this.getManufacturer();
                        reply.writeNoException();
                        reply.writeString(result);
                    }
                    return true;
                case TRANSACTION_getModel:
                    {
                        String result = this.getModel();
                        reply.writeNoException();
                        reply.writeString(result);
                    }
                    return true;
                case TRANSACTION_getName:
                    {
                        String result = this.getName();
                        reply.writeNoException();
                        reply.writeString(result);
                    }
                    return true;
                case TRANSACTION_getSerial:
                    {
                        String result = this.getSerial();
                        reply.writeNoException();
                        reply.writeString(result);
                    }
                    return true;
                case TRANSACTION_getSoftwareVersion:
                    {
                        String result = this.getSoftwareVersion();
                        reply.writeNoException();
                        reply.writeString(result);
                    }
                    return true;
                case TRANSACTION_isConnected:
                    {
                        boolean result = this.isConnected();
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                    }
                    return true;
                case TRANSACTION_isConnecting:
                    {
                        boolean result = this.isConnecting();
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                    }
                    return true;
                case TRANSACTION_isDisConnectFromUser:
                    {
                        boolean result = this.isDisConnectFromUser();
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                    }
                    return true;
                case TRANSACTION_isDisRead:
                    {
                        boolean result = this.isDisRead();
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                    }
                    return true;
                case TRANSACTION_isInit:
                    {
                        boolean result = this.isInit();
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                    }
                    return true;
                case TRANSACTION_registerSprintListener:
                    this.registerSprintListener(IRemoteSprintListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_reset:
                    this.reset();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendCmd:
                    {
                        boolean result = this.sendCmd(data.createByteArray());
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                    }
                    return true;
                case TRANSACTION_sendCmdAsync:
                    {
                        boolean result = this.sendCmdAsync(data.createByteArray());
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                    }
                    return true;
                case TRANSACTION_sendFile:
                    this.sendFile(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setDisConnectFromUser:
                    this.setDisConnectFromUser(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setIsInit:
                    this.setIsInit(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterSprintListener:
                    this.unregisterSprintListener(IRemoteSprintListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static void writeDevice(Parcel reply, BluetoothDevice device) {
            if (device != null) {
                reply.writeInt(1);
                device.writeToParcel(reply, 0);
            } else {
                reply.writeInt(0);
            }
        }

        private static class Proxy implements ISprintController {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void abort() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_abort, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void close() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_close, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void connect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_connect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void delete(String fileName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(fileName);
                    mRemote.transact(TRANSACTION_delete, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disconnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_disconnect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] execute(byte[] cmd) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(cmd);
                    mRemote.transact(TRANSACTION_execute, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] executeTimeOut(byte[] cmd, long timeout) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(cmd);
                    data.writeLong(timeout);
                    mRemote.transact(TRANSACTION_executeTimeOut, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getAddress() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getAddress, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getBattery() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getBattery, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public BluetoothDevice getBluetoothDevice() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getBluetoothDevice, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? BluetoothDevice.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getDeviceState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getDeviceState, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getFile(String fileName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(fileName);
                    mRemote.transact(TRANSACTION_getFile, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getFileList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getFileList, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getFirmwareVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getFirmwareVersion, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getHardwareVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getHardwareVersion, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getLastTransmissionTime() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getLastTransmissionTime, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getManufacturer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getManufacturer, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getModel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getModel, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getName, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getSerial() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getSerial, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getSoftwareVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getSoftwareVersion, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isConnected, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isConnecting() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isConnecting, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isDisConnectFromUser() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isDisConnectFromUser, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isDisRead() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isDisRead, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isInit() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isInit, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerSprintListener(IRemoteSprintListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_registerSprintListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_reset, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean sendCmd(byte[] cmd) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(cmd);
                    mRemote.transact(TRANSACTION_sendCmd, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean sendCmdAsync(byte[] cmd) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(cmd);
                    mRemote.transact(TRANSACTION_sendCmdAsync, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendFile(String filePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(filePath);
                    mRemote.transact(TRANSACTION_sendFile, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setDisConnectFromUser(boolean disConnectFromUser) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(disConnectFromUser ? 1 : 0);
                    mRemote.transact(TRANSACTION_setDisConnectFromUser, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setIsInit(boolean isInit) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isInit ? 1 : 0);
                    mRemote.transact(TRANSACTION_setIsInit, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterSprintListener(IRemoteSprintListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_unregisterSprintListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
