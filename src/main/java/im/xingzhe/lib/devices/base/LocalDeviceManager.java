/*
 * Keeps one process-wide manager for the device types handled locally, and attaches a heart-rate
 * alert to the data dispatchers while a qualifying device is in the right connection state. init()
 * creates the single instance under the class lock and registers its action receiver. terminate()
 * and release() tear it down and clear the instance so a later init() can build a new one. Each
 * connection-state callback first records the changing device's type in device, then decides
 * whether to build or drop the alert, then hands off to the base class. The alert is added to both
 * the BLE dispatcher, keyed by a device type, and the ANT+ dispatcher, and is removed from both
 * together.
 */
package im.xingzhe.lib.devices.base;

import android.content.Context;

import androidx.annotation.Nullable;

import im.xingzhe.lib.devices.antplus.AntPlusDataDispatcher;
import im.xingzhe.lib.devices.api.PeerDevice;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.ble.ble.interfaces.BodySensorLocationController;
import im.xingzhe.lib.devices.ble.ble.interfaces.SensorLocationController;
import im.xingzhe.lib.devices.common.DeviceLogger;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.utils.IHeartRateAlert;

class LocalDeviceManager extends AbstractXZDeviceManager {

    static final String TAG = "LocalDeviceManager";

    /**
     * Null before init() and after release(), so getInstance() may return null.
     */
    static LocalDeviceManager INSTANCE;

    @Nullable
    public static LocalDeviceManager getInstance() {
        return INSTANCE;
    }


    /**
     * Idempotent: a second call while an instance exists returns without creating or registering
     * anything.
     */
    public static void init() {
        synchronized (LocalDeviceManager.class) {
            if (INSTANCE != null) {
                return;
            }

            INSTANCE = new LocalDeviceManager();
            INSTANCE.registerActionReceiver();
        }
    }

    /**
     * release() re-enters the same class lock, which Java monitors allow, to set INSTANCE back to
     * null.
     */
    public static void terminate() {
        synchronized (LocalDeviceManager.class) {
            if (INSTANCE != null) {
                INSTANCE.release();
            }
        }
    }

    // 用户的心率配置
    private IHeartRateAlert mHeartRateAlert;

    /**
     * Type from the most recent connection-state change, or the type picked by onConfigHeartRate;
     * initHeartAlert uses it as the BLE converter key.
     */
    private int device;

    // Type the current alert's BLE converter was added under.
    private int alertDevice;

    private LocalDeviceManager() {
        d("initial manager");
    }


    private void initHeartAlert() {
        // Detaching any previous alert first keeps at most one alert registered with the
        // dispatchers.
        releaseHeartAlert();
        mHeartRateAlert = DeviceContext.getDeviceConfiguration().getHeartrateAlert();
        if (mHeartRateAlert != null) {
            // Recorded separately because device is overwritten on every state change;
            // removeConverter must use the same key the converter was added under.
            alertDevice = device;
            BleDataDispatcher.getInstance().addConverter(device, mHeartRateAlert);
            AntPlusDataDispatcher.getInstance().registerAntPlusDataListener(mHeartRateAlert);
        }
    }


    private void processForHeartrateAlert(SmartDevice device, int connectionState) {
        int type = device.getType();
        // Only these four types affect the alert. State 2 builds it if the configuration enables
        // alerts, state 4 tears it down, and any other state changes nothing.
        if (type == 3 || type == 16 ||
                type == 30 || type == 34) {
            if (connectionState == 2) {
                if (DeviceContext.getDeviceConfiguration().isHeartAlertEnable()) {
                    initHeartAlert();
                }
            } else if (connectionState == 4) {
                releaseHeartAlert();
            }
        }
    }


    private void releaseHeartAlert() {
        if (mHeartRateAlert != null) {
            BleDataDispatcher.getInstance().removeConverter(alertDevice, mHeartRateAlert);
            AntPlusDataDispatcher.getInstance().ungisterAntPlusDataListener(mHeartRateAlert);
            mHeartRateAlert.release();
            mHeartRateAlert = null;
        }
    }


    @Override
    protected boolean shouldPublishDeviceStatus() {
        return true;
    }


    @Override
    protected void d(String message) {
        DeviceLogger deviceLogger = DeviceContext.getDeviceLogger();
        if (deviceLogger != null)
            deviceLogger.d(TAG, message);
    }


    @Override
    protected boolean isSupportedDevice(int deviceType) {
        // Types outside this list are not handled by this manager.
        return deviceType == 2 ||
                deviceType == 19 ||
                deviceType == 6 ||
                deviceType == 3 ||
                deviceType == 16 ||
                deviceType == 5 ||
                deviceType == 1;
    }


    @Override
    public BodySensorLocationController getBodySensorLocationController(String bikeAddress) {
        if (bikeAddress == null) {
            return null;
        }

        // When no device is known for the address, a new entry of type 19 with protocol 1 is built
        // and registered through createDeviceIfNeed.
        PeerDevice device = getDeviceByAddress(bikeAddress);
        if (device == null) {
            SmartDevice smartDevice = DeviceHelper.getDeviceProvider().create();
            smartDevice.setAddress(bikeAddress);
            smartDevice.setType(19);
            smartDevice.setProtocol(1);
            device = createDeviceIfNeed(smartDevice);
        }

        // Returns null when the resolved device does not implement the controller interface.
        return !(device instanceof BodySensorLocationController) ? null : (BodySensorLocationController) device;
    }


    @Override
    public SensorLocationController getSensorLocationController(String bikeAddress) {
        return null;
    }


    @Override
    public Context getContext() {
        // Null once DeviceContext has been released.
        return !DeviceContext.isReleased() ? DeviceContext.getApplicationContext() : null;
    }


    @Override
    public void onConfigHeartRate(boolean heartAlertEnable, int alertValue) {
        super.onConfigHeartRate(heartAlertEnable, alertValue);

        // Example: enable is true and type 16 is connected but type 3 is not, so device becomes 16
        // and the alert is built if none exists. An existing alert is kept and only gets the new
        // enabled flag and value.
        if (heartAlertEnable && (isConnected(3) || isConnected(16))) {
            if (mHeartRateAlert == null) {
                device = isConnected(3) ? 3 : 16;
                initHeartAlert();
            }

            if (mHeartRateAlert != null) {
                mHeartRateAlert.setEnabled(true);
                mHeartRateAlert.setAlertValue(alertValue);
            }
        } else {
            // When alerts are disabled, or no qualifying type is connected, the disabled flag and
            // value are pushed before the alert is released and dropped.
            if (mHeartRateAlert != null) {
                mHeartRateAlert.setEnabled(false);
                mHeartRateAlert.setAlertValue(alertValue);
                releaseHeartAlert();
            }
        }
    }


    @Override
    public void onConnectionStateChanged(SmartDevice device, int newState, int status) {
        // Set before processForHeartrateAlert so that an alert built there is keyed by this
        // device's type.
        this.device = device.getType();
        processForHeartrateAlert(device, newState);
        super.onConnectionStateChanged(device, newState, status);
    }


    @Override
    public void release() {
        super.release();
        d("release manager");
        // Cleared under the class lock so a later init() builds a fresh manager.
        synchronized (LocalDeviceManager.class) {
            INSTANCE = null;
        }
    }
}
