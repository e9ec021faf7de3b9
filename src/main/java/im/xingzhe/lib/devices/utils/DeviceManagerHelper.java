/*
 * Static lookups that fetch device-specific controllers from the shared device manager returned by
 * DeviceHelper. Most methods return null unless that manager is an XZDeviceManager, and otherwise
 * delegate to it by address. The no-argument variants first pick an address with
 * getDeviceAddressByType, which prefers a connected device of the given type. The Xoss lookups
 * instead require a SprintDeviceManager and then call it through XZDeviceManager. The class keeps
 * no state, so each call reflects the manager as it is at that moment.
 */
package im.xingzhe.lib.devices.utils;

import im.xingzhe.lib.devices.api.DeviceManager;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.base.XZDeviceManager;
import im.xingzhe.lib.devices.bici.BiciController;
import im.xingzhe.lib.devices.ble.battery.BatteryController;
import im.xingzhe.lib.devices.ble.ble.interfaces.BodySensorLocationController;
import im.xingzhe.lib.devices.ble.ble.interfaces.DisInfoController;
import im.xingzhe.lib.devices.ble.ble.interfaces.SensorLocationController;
import im.xingzhe.lib.devices.ble.glass.GlassDeviceController;
import im.xingzhe.lib.devices.ble.heartrate.HeartRateBeltController;
import im.xingzhe.lib.devices.ble.light.LightDeviceController;
import im.xingzhe.lib.devices.ble.radar.RadarLightController;
import im.xingzhe.lib.devices.ble.switchablecadence.SwitchableCadenceController;
import im.xingzhe.lib.devices.ble.xingzhex1.XingZheX1Controller;
import im.xingzhe.lib.devices.core.ble.IDeviceLoggerContainer;
import im.xingzhe.lib.devices.core.ble.IGattClient;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.HeartRateBeltX2PController;
import im.xingzhe.lib.devices.sprint.SprintDeviceManager;
import im.xingzhe.lib.devices.sprint.XossDeviceController;

import java.util.Collections;
import java.util.List;

public class DeviceManagerHelper {

    /**
     * Returns null when there is no manager or it is not an XZDeviceManager; otherwise returns
     * whatever the manager gives for the address.
     */
    public static BatteryController getBatteryController(String deviceAddress) {
        DeviceManager deviceManager = DeviceHelper.getDeviceManager();
        if (deviceManager != null && deviceManager instanceof XZDeviceManager) {
            return ((XZDeviceManager) deviceManager).getBatteryController(deviceAddress);
        }

        return null;
    }

    public static BiciController getBiciController() {
        // Type 1 is resolved to an address first; with no device of that type, null is returned
        // before the manager is checked.
        String address = getDeviceAddressByType(1);
        if (address == null) {
            return null;
        }

        DeviceManager deviceManager = DeviceHelper.getDeviceManager();
        if (deviceManager != null && deviceManager instanceof XZDeviceManager) {
            return ((XZDeviceManager) deviceManager).getBiciController(address);
        }

        return null;
    }

    public static BodySensorLocationController getBodySensorController(String deviceAddress) {
        DeviceManager deviceManager = DeviceHelper.getDeviceManager();
        if (deviceManager != null && deviceManager instanceof XZDeviceManager) {
            return ((XZDeviceManager) deviceManager).getBodySensorLocationController(deviceAddress);
        }

        return null;
    }

    /**
     * Returns null when there is no manager or no device of the type; otherwise returns a
     * connected device's address, or a fallback address when none is connected.
     */
    public static String getDeviceAddressByType(int deviceType) {
        DeviceManager deviceManager = DeviceHelper.getDeviceManager();
        if (deviceManager == null) {
            return null;
        }

        List<SmartDevice> devices = DeviceHelper.getDevicesByType(deviceType);
        if (devices == null || devices.isEmpty()) {
            return null;
        }

        // Prefer a connected device, searching from the end of the list.
        Collections.reverse(devices);
        String address;
        // For [A, B, C], the loop checks C, then B, then A; if both B and C are connected, C is
        // returned, and if none is, C is the fallback.
        for (SmartDevice device : devices) {
            address = device.getAddress();
            if (deviceManager.isConnected(address)) {
                return address;
            }
        }

        // None connected: fall back to the last device of the original list.
        return devices.get(0).getAddress();
    }

    /**
     * Returns the logger container the manager keeps for that address, under the same null rules
     * as the controller lookups.
     */
    public static IDeviceLoggerContainer getDeviceLoggerContainer(String address) {
        DeviceManager deviceManager = DeviceHelper.getDeviceManager();
        if (deviceManager != null && deviceManager instanceof XZDeviceManager) {
            return ((XZDeviceManager) deviceManager).getDeviceLoggerContainer(address);
        }

        return null;
    }

    public static DisInfoController getDisInfoController(String deviceAddress) {
        DeviceManager deviceManager = DeviceHelper.getDeviceManager();
        if (deviceManager != null && deviceManager instanceof XZDeviceManager) {
            return ((XZDeviceManager) deviceManager).getDisInfoController(deviceAddress);
        }

        return null;
    }

    public static GlassDeviceController getGlassDeviceController(String deviceAddress) {
        DeviceManager deviceManager = DeviceHelper.getDeviceManager();
        if (deviceManager != null && deviceManager instanceof XZDeviceManager) {
            return ((XZDeviceManager) deviceManager).getGlassDeviceController(deviceAddress);
        }

        return null;
    }

    /**
     * Tries type 16 first and falls back to type 3, returning null only when neither type has a
     * device; the manager type is checked before either lookup.
     */
    public static HeartRateBeltController getHeartRateBeltController() {
        DeviceManager deviceManager = DeviceHelper.getDeviceManager();
        if (deviceManager != null && deviceManager instanceof XZDeviceManager) {
            String address = getDeviceAddressByType(16);
            if (address == null) {
                address = getDeviceAddressByType(3);
                if (address == null) {
                    return null;
                }
            }
            return ((XZDeviceManager) deviceManager).getHeartRateBeltController(address);
        }

        return null;
    }

    public static HeartRateBeltX2PController getHeartRateBeltX2PController(String deviceAddress) {
        DeviceManager deviceManager = DeviceHelper.getDeviceManager();
        if (deviceManager != null && deviceManager instanceof XZDeviceManager) {
            return ((XZDeviceManager) deviceManager).getHeartRateBeltX2Controller(deviceAddress);
        }

        return null;
    }

    /**
     * The device found for the address is cast to IGattClient; a null device passes through, but a
     * device of another type makes the cast throw ClassCastException.
     */
    public static IGattClient getIGattController(String deviceAddress) {
        DeviceManager deviceManager = DeviceHelper.getDeviceManager();
        if (deviceManager != null && deviceManager instanceof XZDeviceManager) {
            return (IGattClient) ((XZDeviceManager) deviceManager).getDevice(deviceAddress);
        }

        return null;
    }

    public static LightDeviceController getLightDeviceController(String deviceAddress) {
        DeviceManager deviceManager = DeviceHelper.getDeviceManager();
        if (deviceManager != null && deviceManager instanceof XZDeviceManager) {
            return ((XZDeviceManager) deviceManager).getLightDeviceController(deviceAddress);
        }

        return null;
    }

    public static RadarLightController getRadarLightController(String deviceAddress) {
        DeviceManager deviceManager = DeviceHelper.getDeviceManager();
        if (deviceManager != null && deviceManager instanceof XZDeviceManager) {
            return ((XZDeviceManager) deviceManager).getRadarLightController(deviceAddress);
        }

        return null;
    }

    public static SensorLocationController getSensorLocationController(String deviceAddress) {
        DeviceManager deviceManager = DeviceHelper.getDeviceManager();
        if (deviceManager != null && deviceManager instanceof XZDeviceManager) {
            return ((XZDeviceManager) deviceManager).getSensorLocationController(deviceAddress);
        }

        return null;
    }

    /**
     * Resolves a type 19 address only after confirming the manager is an XZDeviceManager, and
     * returns null when no address is found.
     */
    public static SwitchableCadenceController getSwitchableCadenceController() {
        DeviceManager deviceManager = DeviceHelper.getDeviceManager();
        if (deviceManager != null && deviceManager instanceof XZDeviceManager) {
            String address = getDeviceAddressByType(19);
            if (address == null) {
                address = getDeviceAddressByType(19);
                if (address == null) {
                    return null;
                }
            }
            return ((XZDeviceManager) deviceManager).getSwitchableCadenceController(address);
        }

        return null;
    }

    public static XingZheX1Controller getXingZheX1Controller() {
        // Looks up the type 5 address first, and returns null when no device of that type exists.
        String address = getDeviceAddressByType(5);
        if (address == null) {
            return null;
        }

        DeviceManager deviceManager = DeviceHelper.getDeviceManager();
        if (deviceManager != null && deviceManager instanceof XZDeviceManager) {
            return ((XZDeviceManager) deviceManager).getXingZheX1Controller(address);
        }

        return null;
    }

    /**
     * Only a SprintDeviceManager passes this check, and it is then used through XZDeviceManager's
     * getXossDeviceController.
     */
    public static XossDeviceController getXossDeviceController(String deviceAddress) {
        DeviceManager deviceManager = DeviceHelper.getDeviceManager();
        if (deviceManager == null || !(deviceManager instanceof SprintDeviceManager)) {
            return null;
        }

        return ((XZDeviceManager)deviceManager).getXossDeviceController(deviceAddress);
    }

    /**
     * Overload keyed by device type rather than address; it returns the manager's list for that
     * type, or null rather than an empty list when there is no XZDeviceManager.
     */
    public static List<LightDeviceController> getLightDeviceController(int deviceType) {
        DeviceManager deviceManager = DeviceHelper.getDeviceManager();
        if (deviceManager != null && deviceManager instanceof XZDeviceManager) {
            return ((XZDeviceManager) deviceManager).getLightDeviceController(deviceType);
        }

        return null;
    }

    /**
     * Uses the type 9 address; unlike the other no-argument lookups, it passes a null address on
     * to the manager when no such device exists.
     */
    public static XossDeviceController getXossDeviceController() {
        DeviceManager deviceManager = DeviceHelper.getDeviceManager();
        if (deviceManager == null || !(deviceManager instanceof SprintDeviceManager)) {
            return null;
        }

        String address = getDeviceAddressByType(9);
        return ((XZDeviceManager)deviceManager).getXossDeviceController(address);
    }

    /**
     * Address-based overload, so no type lookup or type 16 to type 3 fallback happens here.
     */
    public static HeartRateBeltController getHeartRateBeltController(String deviceAddress) {
        DeviceManager deviceManager = DeviceHelper.getDeviceManager();
        if (deviceManager != null && deviceManager instanceof XZDeviceManager) {
            return ((XZDeviceManager) deviceManager).getHeartRateBeltController(deviceAddress);
        }

        return null;
    }
}
