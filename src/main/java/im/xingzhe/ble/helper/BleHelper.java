package im.xingzhe.ble.helper;

import android.content.Context;

import im.xingzhe.devices.utils.DeviceServiceChecker;
import im.xingzhe.model.database.Device;

/**
 * Starts the device service for BleService and tells it which device types that service has
 * already linked (a device of the type connected through it), so that BleService leaves them.
 */
public class BleHelper {

    private static BleHelper instance;

    private final Context context;

    private BleHelper(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new BleHelper(context);
        }
    }

    public static synchronized BleHelper getInstance() {
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    /**
     * Starts the device service and its auto connector.
     */
    public void start() {
        DeviceServiceChecker.getInstance().startDeviceServiceAndAutoConnector();
    }

    public boolean isManagedType(int deviceType) {
        return Device.getConnectedDevice(deviceType) != null;
    }
}
