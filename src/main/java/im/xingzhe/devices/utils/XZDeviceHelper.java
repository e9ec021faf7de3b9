/*
 * Gathers the app's device-library setup, connection calls, controller lookups and device
 * preferences behind static methods. init configures DeviceContext with the app's provider,
 * configuration, logger and binders. onReady builds the device service and, when the context had
 * been released, re-initialises it and queues a bind task that registers one shared
 * DeviceConnectionStateNotifier with the DeviceManager. App listeners attach to that notifier.
 * release detaches and empties the notifier, releases DeviceContext and clears the init flag so
 * the next init configures again. Connection and controller methods delegate to DeviceHelper and
 * DeviceManagerHelper, and preference methods use SharedManager.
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
import im.xingzhe.lib.devices.core.ble.IGattClient;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.core.ble.IDeviceLoggerContainer;
import im.xingzhe.lib.devices.sprint.XossDevice;
import im.xingzhe.lib.devices.sprint.XossDeviceController;
import im.xingzhe.lib.devices.utils.DeviceManagerHelper;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.Device;
import im.xingzhe.util.text.TextUtils;

import java.util.List;

/**
 * 设备帮助类
 */
public class XZDeviceHelper {

    /**
     * Set by the first init and cleared only by release; while it is true, init skips installing
     * the providers and binders.
     */
    private static boolean isInit = false;

    /** 最新设备地址 */
    public static final String KEY_LAST_DEVICE_ADDRESS = "key_last_device_address_";

    /** Qi 固件版本 */
    public static final String KEY_QI_VERSION = "key_qi_version";

    /** Qi 固件地址 */
    public static final String KEY_QI_FW_PATH = "key_qi_fw_path";

    /** Sprint 固件版本 */
    public static final String KEY_SPRINT_VERSION = "key_qi_version";

    /** Sprint 固件地址 */
    public static final String KEY_SPRINT_FW_PATH = "key_qi_fw_path";

    /** 手表类型键值 */
    public static final String EXTRA_WATCH_TYPE = "extra_watch_type";

    /** 脉步手表 */
    public static final int WATCH_TYPE_OBNETIA = 1;

    /** Pebble 手表 */
    public static final int WATCH_TYPE_PEBBLE = 2;

    /** Tencent Health 手表 */
    public static final int WATCH_TYPE_TENCENT = 3;

    /** Android 手表 */
    public static final int WATCH_TYPE_ANDROID = 4;

    /** Ticwatch 手表 */
    public static final int WATCH_TYPE_TICWATCH = 5;

    /**
     * A single notifier is shared by all app listeners. It is created lazily by onReady or
     * registerConnectionStateListener, and release sets it to null, which drops every listener
     * added before that.
     */
    private static DeviceConnectionStateNotifier mStateNotifier;

    /**
     * Returns the DeviceContext from DeviceContext.init on every call. The app's provider,
     * configuration, logger, service binder and bici binder are installed only on the first call
     * after start-up or after release; building the service is left to onReady.
     */
    public static DeviceContext init(Context context) {
        if (!isInit) {
            // 该方法只是设置配置，还需要调用 onReady 完成设备服务的构建
            isInit = true;
            return DeviceContext.init(context)
                    .setDeviceProvider(new AppDeviceProvider())
                    .setDeviceConfiguration(new AppDeviceConfiguration())
                    .setDeviceLogger(new AppDeviceLogger())
                    .setDeviceServiceBinder(new SimpleDeviceServiceBinder())
                    .setBiciBinder(new AppBiciBinder());
        } else {
            // Later calls pass only the context, so the configuration installed earlier is kept.
            return DeviceContext.init(context);
        }
    }

    /**
     * The notifier and bind task are set up only when DeviceContext reports itself released;
     * otherwise this method just calls DeviceContext.onReady.
     */
    public static void onReady(Context context) {
        // 该方法用于构建设备服务
        if (DeviceContext.isReleased()) {
            // 如果 DeviceContext 已经销毁，则需要先重新初始化
            XZDeviceHelper.init(context);

            // Reuses a notifier created earlier by registerConnectionStateListener, so listeners
            // added before onReady stay attached.
            if (mStateNotifier == null) {
                mStateNotifier = new DeviceConnectionStateNotifier();
            }

            // Registration is deferred to a bind task, and the DeviceManager is read only when the
            // task runs. If the manager is still null at that point, the notifier is never
            // registered and receives no state changes.
            DeviceContext.addBindTask(new Runnable() {
                @Override
                public void run() {
                    DeviceManager deviceManager = DeviceContext.getDeviceManager();
                    if (deviceManager != null) {
                        deviceManager.registerConnectionStateListener(mStateNotifier);
                    }
                }
            });
        }

        // Runs whether or not the context had been released.
        DeviceContext.onReady(context);
    }

    public static void release() {
        // The manager is fetched first so the notifier can be unregistered from it before
        // DeviceContext.release is called.
        DeviceManager deviceManager = DeviceContext.getDeviceManager();
        if (mStateNotifier != null) {
            if (deviceManager != null)
                deviceManager.unregisterConnectionStateListener(mStateNotifier);
            // Clears all app listeners, so after release each caller must register again. A later
            // onReady or registerConnectionStateListener builds a fresh notifier.
            mStateNotifier.removeAllListeners();
            mStateNotifier = null;
        }

        DeviceContext.release();
        // Cleared after the release so that the next init installs the providers and binders
        // again.
        isInit = false;
    }

    public static void registerConnectionStateListener(ConnectionListener listener) {
        // Creates the notifier on demand so listeners can register before onReady. Only onReady's
        // bind task attaches it to the DeviceManager.
        if (mStateNotifier == null) {
            mStateNotifier = new DeviceConnectionStateNotifier();
        }

        mStateNotifier.registerConnectionListener(listener);
    }

    public static void unregisterConnectionStateListener(ConnectionListener listener) {
        // Does nothing once release has discarded the notifier.
        if (mStateNotifier != null) {
            mStateNotifier.unregisterConnectionListener(listener);
        }
    }


    // -----------------------------------------------------
    // Device connection
    // -----------------------------------------------------


    public static boolean isConnected(int deviceType) {
        // Forwards to DeviceHelper. The int overloads take a device type, and the String overloads
        // take a device address.
        return DeviceHelper.isConnected(deviceType);
    }

    public static boolean isConnected(String address) {
        return DeviceHelper.isConnected(address);
    }

    public static boolean isConnecting(String address){
        return DeviceHelper.isConnecting(address);
    }

    public static void disconnect(int deviceType) {
        DeviceHelper.disconnect(deviceType);
    }

    public static void disconnect(String address) {
        DeviceHelper.disconnect(address);
    }

    public static void connect(SmartDevice smartDevice) {
        DeviceHelper.connect(smartDevice);
    }

    public static DeviceManager getDeviceManager() {
        return DeviceHelper.getDeviceManager();
    }


    // -----------------------------------------------------
    // Device controller
    // -----------------------------------------------------


    public static XingZheX1Controller getXingZheX1Controller() {
        // Every controller getter passes its arguments straight to DeviceManagerHelper and returns
        // that helper's result unchanged.
        return DeviceManagerHelper.getXingZheX1Controller();
    }

    public static HeartRateBeltController getHeartRateController() {
        return DeviceManagerHelper.getHeartRateBeltController();
    }

    public static SwitchableCadenceController getSwitchableCadenceController() {
        return DeviceManagerHelper.getSwitchableCadenceController();
    }

    public static XossDeviceController getSprintController(String address) {
        return DeviceManagerHelper.getXossDeviceController(address);
    }

    public static XossDeviceController getSprintController() {
        return DeviceManagerHelper.getXossDeviceController();
    }

    public static BiciController getBiciController() {
        return DeviceManagerHelper.getBiciController();
    }

    public static LightDeviceController getLightDeviceController(String address) {
        return DeviceManagerHelper.getLightDeviceController(address);
    }
    /**
     * This overload takes a device type and returns a list of light controllers, instead of the
     * single controller the address overload returns.
     */
    public static List<LightDeviceController> getLightDeviceController(int deviceType) {
        return DeviceManagerHelper.getLightDeviceController(deviceType);
    }

    public static RadarLightController getRadarLightController(String address) {
        return DeviceManagerHelper.getRadarLightController(address);
    }

    public static IGattClient getIGattController(String address) {
        return DeviceManagerHelper.getIGattController(address);
    }

    public static GlassDeviceController getGlassDeviceController(String address) {
        return DeviceManagerHelper.getGlassDeviceController(address);
    }

    public static XossDevice getAsXossDevice(String address) {
        // Looks the controller up twice and casts the second result. Returns null when the
        // controller is not a XossDevice, which includes a null lookup because instanceof is false
        // for null.
        if (DeviceManagerHelper.getXossDeviceController(address) instanceof XossDevice) {
            return (XossDevice) DeviceManagerHelper.getXossDeviceController(address);
        }

        return null;
    }

    public static BatteryController getBatteryController(String address) {
        return DeviceManagerHelper.getBatteryController(address);
    }

    public static DisInfoController getDisInfoController(String address) {
        return DeviceManagerHelper.getDisInfoController(address);
    }

    public static IDeviceLoggerContainer getDeviceLoggerContainer(String address) {
        return DeviceManagerHelper.getDeviceLoggerContainer(address);
    }


    // -----------------------------------------------------
    // Preference
    // -----------------------------------------------------


    public static String getLastDeviceAddress(int deviceType) {
        // The key is the prefix plus the type number; for example, type 3 gives
        // key_last_device_address_3. Returns null when nothing is stored under that key.
        String key = KEY_LAST_DEVICE_ADDRESS + deviceType;
        return SharedManager.getInstance().getString(key, null);
    }

    public static void setLastDeviceAddress(int deviceType, String value) {
        // Null or empty values are ignored, so this method cannot clear a stored address.
        if (TextUtils.isEmptyOrNull(value)) {
            return;
        }

        String key = KEY_LAST_DEVICE_ADDRESS + deviceType;
        SharedManager.getInstance().setValue(key, value);
    }

    public static boolean hasBoundedDevices() {
        // Answered from the Device database model, not from the live DeviceManager.
        return Device.hasBoundedDevices();
    }

    public static String getVersion(int deviceType) {
        // Only device type 6 has a stored version; every other type gets null.
        if (deviceType == 6)
            return SharedManager.getInstance().getString(KEY_QI_VERSION, null);

        return null;
    }

    public static void setVersion(int deviceType, String version) {
        // Calls for other device types are ignored and store nothing.
        if (deviceType == 6)
            SharedManager.getInstance().setValue(KEY_QI_VERSION, version);
    }

    public static String getFirmwarePath(int deviceType) {
        // As with the version, only type 6 has a stored firmware path, read from KEY_QI_FW_PATH.
        if (deviceType == 6) {
            return SharedManager.getInstance().getString(KEY_QI_FW_PATH, null);
        }

        return null;
    }

    public static void setFirmwarePath(int deviceType, String fwPath) {
        // Calls for other types leave the stored path untouched.
        if (deviceType == 6) {
            SharedManager.getInstance().setValue(KEY_QI_FW_PATH, fwPath);
        }
    }

    public static int getBattery(String mac){
        // Looks the device up by address in the DeviceManager for each check and for the read. The
        // battery is read only from an AbsBleDevice; 0 is returned when the address has no device
        // or the device is another type.
        if (XZDeviceHelper.getDeviceManager().getDevice(mac)!=null&&XZDeviceHelper.getDeviceManager().getDevice(mac) instanceof AbsBleDevice){
           return ((AbsBleDevice)XZDeviceHelper.getDeviceManager().getDevice(mac)).getBattery();
        }
        return 0;
    }

    public static String getFirmwareVersion(String mac){
        // Uses the same lookup as getBattery, but returns an empty string instead of 0 when there
        // is no AbsBleDevice for the address.
        if (XZDeviceHelper.getDeviceManager().getDevice(mac)!=null&&XZDeviceHelper.getDeviceManager().getDevice(mac) instanceof AbsBleDevice){
            return ((AbsBleDevice)XZDeviceHelper.getDeviceManager().getDevice(mac)).getFirmwareVersion();
        }
        return "";
    }

    public static String getManufacture(String mac){
        // Returns the manufacturer from the AbsBleDevice, or an empty string under the same
        // conditions as getFirmwareVersion.
        if (XZDeviceHelper.getDeviceManager().getDevice(mac)!=null&&XZDeviceHelper.getDeviceManager().getDevice(mac) instanceof AbsBleDevice){
            return ((AbsBleDevice)XZDeviceHelper.getDeviceManager().getDevice(mac)).getManufacturer();
        }
        return "";
    }
    public static String getModel(String mac){
        // Returns the model from the AbsBleDevice, or an empty string when the address has no
        // device or the device is not an AbsBleDevice.
        if (XZDeviceHelper.getDeviceManager().getDevice(mac)!=null&&XZDeviceHelper.getDeviceManager().getDevice(mac) instanceof AbsBleDevice){
            return ((AbsBleDevice)XZDeviceHelper.getDeviceManager().getDevice(mac)).getModel();
        }
        return "";
    }



}
