package im.xingzhe.lib.devices.sprint;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of a sprint device controller served to another process: ISprintControllerImpl
 * is its service side (it passes each call to a XossDeviceController), RemoteSprintController and
 * RemoteXossDeviceController its client side. Commands and responses cross it as bytes
 * (Commands.toBytes / Commands.create), listeners as IRemoteSprintListener binders. It is laid out
 * like IRemoteSprintListener.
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
     * Service side: a Binder that is this interface (ISprintControllerImpl extends it).
     */
    abstract class Stub extends Binder implements ISprintController {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
