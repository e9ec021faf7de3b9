/*
 * Adapts XossDeviceController to a remote ISprintController by forwarding each call over the
 * binder. A RemoteException is turned into a logged stack trace plus a fallback value such as
 * false, 0, null or an empty string. Listener registration goes through a single
 * IRemoteSprintListenerImpl. That container is registered with the remote controller when the
 * first listener arrives and unregistered when the last one leaves. Commands are sent and replies
 * read as byte arrays, converted through Commands, and a local key-value map holds extra objects
 * alongside the controller.
 */
package im.xingzhe.lib.devices.sprint;

import android.bluetooth.BluetoothDevice;
import android.os.RemoteException;

import im.xingzhe.lib.devices.core.ble.MtuRequestCallback;
import im.xingzhe.lib.devices.core.exception.TimeoutException;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;

public class RemoteXossDeviceController implements XossDeviceController {

    /**
     * When this is null, each forwarding method returns early with its fallback. No method here
     * assigns it after construction.
     */
    private ISprintController mController;

    /**
     * Created on first registration and reset to null once its listener set becomes empty.
     */
    private IRemoteSprintListenerImpl mListenerContainer;

    /**
     * Holds objects stored with putObj; clearObj closes any of them that are Closeable.
     */
    private final HashMap<String, Object> extraObj = new HashMap<>();

    public RemoteXossDeviceController(ISprintController controller) {
        mController = controller;
    }

    @Override
    public void registerXossDeviceListener(final SprintListener listener) {
        // Only the first listener creates the container and registers it remotely. Later listeners
        // just join its local set, so the remote side sees one callback however many listeners
        // exist.
        if (mListenerContainer == null) {
            mListenerContainer = new IRemoteSprintListenerImpl();
            try {
                mController.registerSprintListener(mListenerContainer);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mListenerContainer.registerSprintListener(listener);
    }

    @Override
    public void unregisterXossDeviceListener(final SprintListener listener) {
        if (mListenerContainer == null) {
            return;
        }

        mListenerContainer.unregisterSprintListener(listener);

        // Once the last listener leaves, the container is detached remotely and dropped, so a
        // later registration builds and registers a fresh one.
        if (mListenerContainer.size() == 0) {
            try {
                mController.unregisterSprintListener(mListenerContainer);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mListenerContainer = null;
        }
    }

    @Override
    public void getFileList() {
        if (null == mController) {
            return;
        }
        try {
            mController.getFileList();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the other void forwarders, this silently drops the call when there is no controller and
     * only logs a failed binder call.
     */
    @Override
    public void sendFile(final String fileName) {
        if (null == mController) {
            return;
        }
        try {
            mController.sendFile(fileName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void abort() {
        if (null == mController) {
            return;
        }
        try {
            mController.abort();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disconnect() {
        if (null == mController) {
            return;
        }
        try {
            mController.disconnect();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed binder call reports disconnected instead of throwing.
     */
    @Override
    public boolean isConnected() {
        if (null == mController) {
            return false;
        }
        try {
            return mController.isConnected();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void getFile(String name) {
        if (null == mController) {
            return;
        }
        try {
            mController.getFile(name);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete(String fileName) {
        if (null == mController) {
            return;
        }
        try {
            mController.delete(fileName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAll() {

    }

    @Override
    public void connect() {
        if (null == mController) {
            return;
        }
        try {
            mController.connect();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Here null, not an empty string, marks a missing controller or a failed call.
     */
    @Override
    public String getAddress() {
        if (null == mController) {
            return null;
        }
        try {
            return mController.getAddress();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 0 stands for both a missing controller and a failed call, so it cannot be told apart from a
     * real zero reading.
     */
    @Override
    public int getBattery() {
        if (null == mController) {
            return 0;
        }
        try {
            return mController.getBattery();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String getCurrentFileNameInTransfer() {
        return "";
    }

    @Override
    public String getFirmwareVersion() {
        if (null == mController) {
            return null;
        }
        try {
            return mController.getFirmwareVersion();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike getFirmwareVersion, which falls back to null, this getter and the info getters below
     * it fall back to an empty string.
     */
    @Override
    public String getSoftwareVersion() {
        if (null == mController) {
            return "";
        }
        try {
            return mController.getSoftwareVersion();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getModel() {
        if (null == mController) {
            return "";
        }
        try {
            return mController.getModel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getName() {
        if (null == mController) {
            return "";
        }
        try {
            return mController.getName();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getManufacturer() {
        if (null == mController) {
            return "";
        }
        try {
            return mController.getManufacturer();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getHardwareVersion() {
        if (null == mController) {
            return "";
        }
        try {
            return mController.getHardwareVersion();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getSerial() {
        if (null == mController) {
            return "";
        }
        try {
            return mController.getSerial();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public BluetoothDevice getBluetoothDevice() {
        if (null == mController) {
            return null;
        }
        try {
            return mController.getBluetoothDevice();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isDisConnectFromUser() {
        if (null == mController) {
            return false;
        }
        try {
            return mController.isDisConnectFromUser();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setDisConnectFromUser(boolean isDisConnectFromUser) {
        if (null == mController) {
            return;
        }
        try {
            mController.setDisConnectFromUser(isDisConnectFromUser);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isInit() {
        if (null == mController) {
            return false;
        }
        try {
            return mController.isInit();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setIsInit(boolean isInit) {
        if (null == mController) {
            return;
        }
        try {
            mController.setIsInit(isInit);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the value it stored so the call can be used inline; a null value is stored like any
     * other.
     */
    @Override
    public <T> T putObj(String key, T value) {
        extraObj.put(key, value);
        return value;
    }

    /**
     * The cast is unchecked, so a stored value of another type is returned as T. Any
     * ClassCastException then surfaces at the caller's assignment, not in this catch.
     */
    @Override
    public <T> T getObj(String key) {
        if (extraObj == null) {
            return null;
        }
        synchronized (extraObj) {
            try {
                return (T) extraObj.get(key);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Closes every Closeable value and logs each IOException separately, so one failure does not
     * stop the rest. The entries stay in the map.
     */
    protected void clearObj() {
        synchronized (extraObj) {
            for (Object obj : extraObj.values()) {
                if (obj instanceof Closeable) {
                    try {
                        ((Closeable) obj).close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Answers with the remote connection state from isConnected.
     */
    @Override
    public boolean isDisRead() {
        if (null == mController) {
            return false;
        }
        try {
            return mController.isConnected();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Also answered from isConnected on the remote controller.
     */
    @Override
    public boolean isRegistryInfoRead() {
        if (null == mController) {
            return false;
        }
        try {
            return mController.isConnected();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public long getLastTransmissionTime() {
        if (null == mController) {
            return 0;
        }
        try {
            return mController.getLastTransmissionTime();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    @Override
    public void close() {
        if (null == mController) {
            return;
        }
        try {
            mController.close();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isConnecting() {
        if (null == mController) {
            return false;
        }
        try {
            return mController.isConnecting();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Falls back to 17 both when there is no controller and when the call fails.
     */
    @Override
    public int getDeviceState() {
        if (null == mController) {
            return 17;
        }
        try {
            return mController.getDeviceState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 17;
    }

    @Override
    public void reset() {
        if (null == mController) {
            return;
        }
        try {
            mController.reset();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Response getResponse() throws TimeoutException {
        return null;
    }

    /**
     * The command is flattened to bytes through Commands before it crosses the binder, and the
     * remote boolean is returned unchanged.
     */
    @Override
    public boolean sendCmd(Command cmd) {
        if (null == mController) {
            return false;
        }
        try {
            return mController.sendCmd(Commands.toBytes(cmd));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the same conversion as sendCmd but calls the remote async variant.
     */
    @Override
    public boolean sendCmdAsync(Command cmd) {
        if (null == mController) {
            return false;
        }
        try {
            return mController.sendCmdAsync(Commands.toBytes(cmd));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A RemoteException is rethrown as TimeoutException, so callers handle a broken binder and a
     * timeout the same way. Without a controller the result is null rather than an exception. The
     * reply bytes are turned back into a Response by Commands.
     */
    @Override
    public Response execute(Command cmd) throws TimeoutException {
        try {
            if (null != mController) {
                return Commands.createResponse(mController.execute(Commands.toBytes(cmd)));
            }
            return null;
        } catch (RemoteException e) {
            throw new TimeoutException("TimeoutException: time out");
        }
    }

    /**
     * Passes the timeout to the remote executeTimeOut. For example, with 5000 a failed call throws
     * with a message ending in "after 5000".
     */
    @Override
    public Response execute(Command cmd, long timeoutMillis) throws TimeoutException {
        try {
            if (null != mController) {
                return Commands.createResponse(mController.executeTimeOut(Commands.toBytes(cmd), timeoutMillis));
            }
            return null;
        } catch (RemoteException e) {
            throw new TimeoutException("TimeoutException: time out after " + timeoutMillis);
        }
    }

    @Override
    public void requestMtu(int mtu, MtuRequestCallback callback) {

    }


}
