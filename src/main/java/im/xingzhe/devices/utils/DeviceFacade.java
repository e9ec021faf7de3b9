/*
 * Static entry point to the device library, plus a small store of per-device-type values in
 * AppPreferences. init configures DeviceContext with the app's providers once, until release
 * resets that. onReady re-initializes a released context and queues a bind task that attaches one
 * shared DeviceConnectionRelay to the device manager. Callers register their connection listeners
 * on that relay rather than on the manager, and release detaches and clears it. The device-info
 * getters return 0 or an empty string when the address has no AbsBleDevice, and the firmware path
 * and version are kept only for type 6.
 */
package im.xingzhe.devices.utils;

import android.content.Context;

import im.xingzhe.devices.config.AppBiciBinder;
import im.xingzhe.devices.config.AppDeviceConfiguration;
import im.xingzhe.devices.config.AppDeviceLogger;
import im.xingzhe.devices.config.AppDeviceProvider;
import im.xingzhe.devices.config.SimpleDeviceServiceBinder;
import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.DeviceManager;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.bici.BiciController;
import im.xingzhe.lib.devices.ble.battery.BatteryController;
import im.xingzhe.lib.devices.ble.ble.interfaces.DisInfoController;
import im.xingzhe.lib.devices.ble.glass.GlassDeviceController;
import im.xingzhe.lib.devices.ble.heartrate.HeartRateBeltController;
import im.xingzhe.lib.devices.ble.light.LightDeviceController;
import im.xingzhe.lib.devices.ble.radar.RadarLightController;
import im.xingzhe.lib.devices.ble.switchablecadence.SwitchableCadenceController;
import im.xingzhe.lib.devices.ble.xingzhex1.XingZheX1Controller;
import im.xingzhe.lib.devices.core.ble.AbsBleDevice;
import im.xingzhe.lib.devices.core.ble.IDeviceLoggerContainer;
import im.xingzhe.lib.devices.core.ble.IGattClient;
import im.xingzhe.lib.devices.core.utils.ConnectionStateNotifier;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.XossDevice;
import im.xingzhe.lib.devices.sprint.XossDeviceController;
import im.xingzhe.lib.devices.utils.DeviceManagerHelper;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.Device;
import im.xingzhe.util.text.TextFormatUtils;

import java.util.List;

public class DeviceFacade {


    public static final String EXTRA_WATCH_TYPE = "extra_watch_type";
    public static final int WATCH_TYPE_ANDROID = 4;
    public static final int WATCH_TYPE_OBNETIA = 1;
    public static final int WATCH_TYPE_PEBBLE = 2;
    public static final int WATCH_TYPE_TENCENT = 3;
    public static final int WATCH_TYPE_TICWATCH = 5;

    /**
     * Prefix to which the device type is appended, so type 3 is stored under
     * "key_last_device_address_3".
     */
    public static final String KEY_LAST_DEVICE_ADDRESS = "key_last_device_address_";
    public static final String KEY_QI_FW_PATH = "key_qi_fw_path";
    public static final String KEY_QI_VERSION = "key_qi_version";

    /**
     * The sprint keys alias the Qi keys, so both names read and write the same preference entries.
     */
    public static final String KEY_SPRINT_VERSION = KEY_QI_VERSION;
    public static final String KEY_SPRINT_FW_PATH = KEY_QI_FW_PATH;

    /**
     * Makes init apply the app providers only on its first call; release sets it back to false so
     * the next init configures the context again.
     */
    private static boolean contextInitialized = false;
    /**
     * The shared relay, created lazily by onReady or registerConnectionStateListener and set to
     * null by release, so it may be null.
     */
    private static DeviceConnectionRelay connectionRelay;

    /**
     * Package-private accessor used inside the onReady bind task, so the task reads the relay at
     * the time it runs rather than capturing it when queued.
     */
    static DeviceConnectionRelay getConnectionRelay() {
        return connectionRelay;
    }

    public static void connect(SmartDevice device) {
        DeviceHelper.connect(device);
    }

    public static void disconnect(int type) {
        DeviceHelper.disconnect(type);
    }


    /**
     * The instanceof test is also false for null, so this returns null both when no controller
     * exists and when it is not an XossDevice.
     */
    public static XossDevice getAsXossDevice(String address) {
        if (DeviceManagerHelper.getXossDeviceController(address) instanceof XossDevice) {
            return (XossDevice)DeviceManagerHelper.getXossDeviceController(address);
        } else {
            return null;
        }
    }

    /**
     * Returns 0 when the address has no device or the device is not an AbsBleDevice, so callers
     * see 0 for a missing device as well as for a real reading of 0.
     */
    public static int getBattery(String address) {
        if (getDeviceManager().getDevice(address) != null && getDeviceManager().getDevice(address) instanceof AbsBleDevice) {
            return ((AbsBleDevice)getDeviceManager().getDevice(address)).getBattery();
        } else {
            return 0;
        }
    }

    public static BatteryController getBatteryController(String address) {
        return DeviceManagerHelper.getBatteryController(address);
    }

    public static BiciController getBiciController() {
        return DeviceManagerHelper.getBiciController();
    }

    public static IDeviceLoggerContainer getDeviceLoggerContainer(String address) {
        return DeviceManagerHelper.getDeviceLoggerContainer(address);
    }

    public static DeviceManager getDeviceManager() {
        return DeviceHelper.getDeviceManager();
    }

    public static DisInfoController getDisInfoController(String address) {
        return DeviceManagerHelper.getDisInfoController(address);
    }

    /**
     * Only type 6 has a stored path; any other type gives null, as does type 6 before
     * setFirmwarePath has stored one.
     */
    public static String getFirmwarePath(int type) {
        switch (type) {
            case 6: {
                return AppPreferences.getInstance().getString(KEY_QI_FW_PATH, null);
            }
            default:
                return null;
        }
    }

    /**
     * Gives an empty string, not null, when there is no matching BLE device; getManufacture and
     * getModel follow the same rule.
     */
    public static String getFirmwareVersion(String address) {
        if (getDeviceManager().getDevice(address) != null && getDeviceManager().getDevice(address) instanceof AbsBleDevice) {
            return ((AbsBleDevice)getDeviceManager().getDevice(address)).getFirmwareVersion();
        } else {
            return "";
        }
    }

    public static GlassDeviceController getGlassDeviceController(String address) {
        return DeviceManagerHelper.getGlassDeviceController(address);
    }

    public static HeartRateBeltController getHeartRateController() {
        return DeviceManagerHelper.getHeartRateBeltController();
    }

    public static IGattClient getIGattController(String address) {
        return DeviceManagerHelper.getIGattController(address);
    }

    /**
     * Returns null if setLastDeviceAddress never stored an address for this type.
     */
    public static String getLastDeviceAddress(int deviceType) {
        String key = KEY_LAST_DEVICE_ADDRESS + deviceType;
        return AppPreferences.getInstance().getString(key, null);
    }

    public static LightDeviceController getLightDeviceController(String address) {
        return DeviceManagerHelper.getLightDeviceController(address);
    }

    public static String getManufacture(String address) {
        if (getDeviceManager().getDevice(address) != null && getDeviceManager().getDevice(address) instanceof AbsBleDevice) {
            return ((AbsBleDevice)getDeviceManager().getDevice(address)).getManufacturer();
        } else {
            return "";
        }
    }

    public static String getModel(String address) {
        if (getDeviceManager().getDevice(address) != null && getDeviceManager().getDevice(address) instanceof AbsBleDevice) {
            return ((AbsBleDevice)getDeviceManager().getDevice(address)).getModel();
        } else {
            return "";
        }
    }

    public static RadarLightController getRadarLightController(String address) {
        return DeviceManagerHelper.getRadarLightController(address);
    }

    public static XossDeviceController getSprintController(String address) {
        return DeviceManagerHelper.getXossDeviceController(address);
    }

    public static SwitchableCadenceController getSwitchableCadenceController() {
        return DeviceManagerHelper.getSwitchableCadenceController();
    }

    /**
     * Mirrors getFirmwarePath, reading the version key instead; every type other than 6 gives
     * null.
     */
    public static String getVersion(int type) {
        switch (type) {
            case 6: {
                return AppPreferences.getInstance().getString(KEY_QI_VERSION, null);
            }
            default:
                return null;
        }
    }

    public static XingZheX1Controller getXingZheX1Controller() {
        return DeviceManagerHelper.getXingZheX1Controller();
    }

    public static boolean hasBoundedDevices() {
        return Device.hasBoundedDevices();
    }

    /**
     * The first call after startup or release creates the context and installs the provider,
     * configuration, logger, service binder and Bici binder. Later calls only call
     * DeviceContext.init again and leave those settings as they are.
     */
    public static DeviceContext init(Context context) {
        if (!contextInitialized) {
            contextInitialized = true;
            return DeviceContext.init(context)
                    .setDeviceProvider(new AppDeviceProvider())
                    .setDeviceConfiguration(new AppDeviceConfiguration())
                    .setDeviceLogger(new AppDeviceLogger())
                    .setDeviceServiceBinder(new SimpleDeviceServiceBinder())
                    .setBiciBinder(new AppBiciBinder());
        } else {
            return DeviceContext.init(context);
        }
    }

    public static boolean isConnected(int deviceType) {
        return DeviceHelper.isConnected(deviceType);
    }

    public static boolean isConnected(String address) {
        return DeviceHelper.isConnected(address);
    }

    public static boolean isConnecting(String address) {
        return DeviceHelper.isConnecting(address);
    }

    /**
     * Only a released context gets a new init, a relay and a queued bind task; otherwise the call
     * goes straight to DeviceContext.onReady. The task is queued before onReady is called.
     */
    public static void onReady(Context context) {
        if (DeviceContext.isReleased()) {
            init(context);
            if (connectionRelay == null) {
                connectionRelay = new DeviceConnectionRelay();
            }
            DeviceContext.addBindTask(new Runnable() {
                @Override
                public void run() {
                    DeviceManager deviceManager = DeviceContext.getDeviceManager();
                    // If no manager exists when the task runs, the relay is simply not attached to
                    // it.
                    if (deviceManager != null) {
                        deviceManager.registerConnectionStateListener(DeviceFacade.getConnectionRelay());
                    }
                }
            });
        }
        DeviceContext.onReady(context);
    }

    /**
     * Creating the relay here lets listeners be added before onReady. The relay reaches the
     * manager only through the bind task queued in onReady.
     */
    public static void registerConnectionStateListener(ConnectionListener listener) {
        if (connectionRelay == null) {
            connectionRelay = new DeviceConnectionRelay();
        }
        connectionRelay.registerConnectionListener(listener);
    }

    /**
     * Detaches the relay from the manager before removing its listeners and dropping it. It then
     * releases the context and clears the init flag, so a later onReady starts from scratch.
     */
    public static void release() {
        DeviceManager deviceManager = DeviceContext.getDeviceManager();
        if (connectionRelay != null) {
            if (deviceManager != null) {
                deviceManager.unregisterConnectionStateListener(connectionRelay);
            }
            connectionRelay.removeAllListeners();
            connectionRelay = null;
        }
        DeviceContext.release();
        contextInitialized = false;
    }

    /**
     * Stores a path only for type 6; any other type is ignored.
     */
    public static void setFirmwarePath(int type, String path) {
        switch (type) {
            case 6: {
                AppPreferences.getInstance().setValue(KEY_QI_FW_PATH, path);
            }
        }
    }

    /**
     * Null or empty addresses are skipped, so a stored address is never overwritten with a blank
     * one.
     */
    public static void setLastDeviceAddress(int deviceType, String address) {
        if (!TextFormatUtils.isEmptyOrNull(address)) {
            String key = KEY_LAST_DEVICE_ADDRESS + deviceType;
            AppPreferences.getInstance().setValue(key, address);
        }
    }

    /**
     * Same rule as setFirmwarePath: only type 6 stores a version.
     */
    public static void setVersion(int type, String version) {
        switch (type) {
            case 6: {
                AppPreferences.getInstance().setValue(KEY_QI_VERSION, version);
            }
        }
    }

    /**
     * Does nothing when no relay exists yet or after release.
     */
    public static void unregisterConnectionStateListener(ConnectionListener listener) {
        ConnectionStateNotifier notifier = connectionRelay;
        if (notifier != null) {
            notifier.unregisterConnectionListener(listener);
        }
    }

    public static void disconnect(String address) {
        DeviceHelper.disconnect(address);
    }

    /**
     * Overload keyed by device type, returning every matching light controller as a list.
     */
    public static List<LightDeviceController> getLightDeviceController(int deviceType) {
        return DeviceManagerHelper.getLightDeviceController(deviceType);
    }

    public static XossDeviceController getSprintController() {
        return DeviceManagerHelper.getXossDeviceController();
    }
}
