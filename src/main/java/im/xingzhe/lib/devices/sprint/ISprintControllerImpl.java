/*
 * Exposes one XossDeviceController to other processes through a binder stub, and relays the
 * controller's SprintListener events back to remote listeners. Each binder call checks for a
 * controller and forwards to it, or returns a fixed default. Raw byte arrays from the caller
 * become Command objects, and Responses are turned back into bytes. The remote listener list and
 * this object's registration on the controller go together: the first registerSprintListener
 * creates both, and unregistering the last listener removes both. The callbacks and the
 * register/unregister methods are synchronized, so the list cannot be replaced during a broadcast.
 */
package im.xingzhe.lib.devices.sprint;

import android.bluetooth.BluetoothDevice;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import im.xingzhe.lib.devices.core.exception.TimeoutException;

public class ISprintControllerImpl extends ISprintController.Stub implements SprintListener {

    /**
     * May be null. Every delegating method checks it and falls back to a default value instead of
     * throwing.
     */
    private XossDeviceController mController;
    /**
     * Stays null until the first registerSprintListener and is set back to null when the last
     * listener leaves. The callbacks treat null as no one listening.
     */
    private RemoteCallbackList<IRemoteSprintListener> mSprintRemoteListeners;

    public ISprintControllerImpl(XossDeviceController controller){
        mController = controller;
    }

    @Override
    public void abort() {
        if (mController != null) {
            mController.abort();
        }
    }

    @Override
    public void close() throws RemoteException {
        if (mController != null) {
            mController.close();
        }
    }

    @Override
    public void connect() throws RemoteException {
        if (mController != null) {
            mController.connect();
        }
    }

    @Override
    public void delete(String fileName) throws RemoteException {
        if (mController != null) {
            mController.delete(fileName);
        }
    }

    @Override
    public void disconnect() throws RemoteException {
        if (mController != null) {
            mController.disconnect();
        }
    }

    @Override
    public byte[] execute(byte[] cmd) throws RemoteException {
        if (mController == null) {
            // Returns null both when there is no controller and when the controller times out, so
            // callers cannot tell the two cases apart from the result.
            return null;
        }
        // The raw bytes are parsed into a Command before dispatch, and the Response is serialised
        // back with toBytes, since binder calls carry byte arrays.
        Command command = Commands.create(cmd);
        try {
            Response response = mController.execute(command);
            return response.toBytes();
        } catch (TimeoutException e) {
            return null;
        }
    }

    @Override
    public byte[] executeTimeOut(byte[] cmd, long timeout) throws RemoteException {
        if (mController == null) {
            return null;
        }
        Command command = Commands.create(cmd);
        try {
            Response response = mController.execute(command, timeout);
            return response.toBytes();
        } catch (TimeoutException e) {
            // Unlike execute, a timeout here reaches the remote caller as a RemoteException with
            // message "TimeoutException" rather than as a null result.
            throw new RemoteException("TimeoutException");
        }
    }

    @Override
    public String getAddress() throws RemoteException {
        if (mController != null) {
            return mController.getAddress();
        }
        return null;
    }

    @Override
    public int getBattery() {
        if (mController != null) {
            return mController.getBattery();
        }
        return 0;
    }

    @Override
    public BluetoothDevice getBluetoothDevice() throws RemoteException {
        if (mController != null) {
            return mController.getBluetoothDevice();
        }
        return null;
    }

    @Override
    public int getDeviceState() throws RemoteException {
        if (mController != null) {
            return mController.getDeviceState();
        }
        // With no controller this returns the fixed code 0x00000011 (17), not a value read from
        // any device.
        return 0x00000011;
    }

    @Override
    public void getFile(String fileName) throws RemoteException {
        if (mController != null) {
            mController.getFile(fileName);
        }
    }

    @Override
    public void getFileList() throws RemoteException {
        if (mController != null) {
            mController.getFileList();
        }
    }

    @Override
    public String getFirmwareVersion() throws RemoteException {
        if (mController != null) {
            return mController.getFirmwareVersion();
        }
        return null;
    }

    @Override
    public String getHardwareVersion() throws RemoteException {
        if (mController != null) {
            return mController.getHardwareVersion();
        }
        // getAddress and getFirmwareVersion return null without a controller, but this and the
        // string getters below return an empty string.
        return "";
    }

    @Override
    public long getLastTransmissionTime() throws RemoteException {
        if (mController != null) {
            return mController.getLastTransmissionTime();
        }
        return 0;
    }

    @Override
    public String getManufacturer() throws RemoteException {
        if (mController != null) {
            return mController.getManufacturer();
        }
        return "";
    }

    @Override
    public String getModel() throws RemoteException {
        if (mController != null) {
            return mController.getModel();
        }
        return "";
    }

    @Override
    public String getName() throws RemoteException {
        if (mController != null) {
            return mController.getName();
        }
        return "";
    }

    @Override
    public String getSerial() throws RemoteException {
        if (mController != null) {
            return mController.getSerial();
        }
        return "";
    }

    @Override
    public String getSoftwareVersion() throws RemoteException {
        if (mController != null) {
            return mController.getSoftwareVersion();
        }
        return "";
    }

    @Override
    public boolean isConnected() throws RemoteException {
        if (mController != null) {
            return mController.isConnected();
        }
        return false;
    }

    @Override
    public boolean isConnecting() throws RemoteException {
        if (mController != null) {
            return mController.isConnecting();
        }
        return false;
    }

    @Override
    public boolean isDisConnectFromUser() throws RemoteException {
        if (mController != null) {
            return mController.isDisConnectFromUser();
        }
        return false;
    }

    @Override
    public boolean isDisRead() throws RemoteException {
        if (mController != null) {
            return mController.isDisRead();
        }
        return false;
    }

    @Override
    public boolean isInit() throws RemoteException {
        if (mController != null) {
            return mController.isInit();
        }
        return false;
    }

    @Override
    public void reset() {
        if (mController != null) {
            mController.reset();
        }
    }

    @Override
    public boolean sendCmd(byte[] cmd) throws RemoteException {
        // Short-circuits: with no controller nothing is parsed and false is returned.
        return mController != null
                && mController.sendCmd(Commands.create(cmd));
    }

    @Override
    public boolean sendCmdAsync(byte[] cmd) throws RemoteException {
        return mController != null
                && mController.sendCmdAsync(Commands.create(cmd));
    }

    @Override
    public void sendFile(String filePath) throws RemoteException {
        if (mController != null) {
            mController.sendFile(filePath);
        }
    }

    @Override
    public void setDisConnectFromUser(boolean disConnectFromUser) throws RemoteException {
        if (mController != null) {
            mController.setDisConnectFromUser(disConnectFromUser);
        }
    }

    @Override
    public void setIsInit(boolean isInit) throws RemoteException {
        if (mController != null) {
            mController.setIsInit(isInit);
        }
    }

    // SprintListener impl

    @Override
    public synchronized void onCmdStatus(Command command, int status, byte[] rawData) {
        if (mSprintRemoteListeners == null) {
            return;
        }
        // beginBroadcast snapshots the registered callbacks and returns their count.
        // finishBroadcast must follow before another broadcast can begin, and the synchronized
        // modifier makes these broadcasts run one at a time.
        int size = mSprintRemoteListeners.beginBroadcast();
        for (int i = 0; i < size; i++) {
            IRemoteSprintListener itemListener = mSprintRemoteListeners.getBroadcastItem(i);
            try {
                // A RemoteException from one client is logged and the loop moves on, so a dead
                // process does not stop delivery to the clients after it.
                itemListener.onCmdStatus(command.toBytes(), status, rawData);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mSprintRemoteListeners.finishBroadcast();
    }

    @Override
    public synchronized void onFileReceived(String filePath) {
        if (mSprintRemoteListeners == null) {
            return;
        }
        int size = mSprintRemoteListeners.beginBroadcast();
        for (int i = 0; i < size; i++) {
            IRemoteSprintListener itemListener = mSprintRemoteListeners.getBroadcastItem(i);
            try {
                itemListener.onFileReceived(filePath);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mSprintRemoteListeners.finishBroadcast();
    }

    @Override
    public synchronized void onProgressUpdate(Command command, float progress) {
        if (mSprintRemoteListeners == null) {
            return;
        }
        int size = mSprintRemoteListeners.beginBroadcast();
        for (int i = 0; i < size; i++) {
            IRemoteSprintListener itemListener = mSprintRemoteListeners.getBroadcastItem(i);
            try {
                // The command is serialised with Commands.toBytes for the binder call, and
                // progress is passed through unchanged.
                itemListener.onProgressUpdate(Commands.toBytes(command), progress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mSprintRemoteListeners.finishBroadcast();
    }

    @Override
    public synchronized void registerSprintListener(IRemoteSprintListener listener) throws RemoteException {
        // The first registration creates the list and attaches this object to the controller, so
        // controller events are relayed only while someone is listening.
        if (mSprintRemoteListeners == null) {
            mSprintRemoteListeners = new RemoteCallbackList<>();
            if (mController != null) {
                mController.registerXossDeviceListener(this);
            }
        }
        // RemoteCallbackList watches the listener's binder for death, so a client whose process
        // dies drops out of later broadcasts.
        mSprintRemoteListeners.register(listener);
    }

    @Override
    public synchronized void unregisterSprintListener(IRemoteSprintListener listener) throws RemoteException {
        if (mSprintRemoteListeners != null && listener != null) {
            mSprintRemoteListeners.unregister(listener);
            // The begin/finish pair is used here only to read how many callbacks remain. A count
            // of 0 means the listener just removed was the last one.
            int count = mSprintRemoteListeners.beginBroadcast();
            mSprintRemoteListeners.finishBroadcast();
            if (count <= 0) {
                if (mController != null) {
                    mController.unregisterXossDeviceListener(this);
                }
                // Nulling the list lets the next registerSprintListener create it again and
                // re-attach to the controller.
                mSprintRemoteListeners = null;
            }
        }
    }

}
