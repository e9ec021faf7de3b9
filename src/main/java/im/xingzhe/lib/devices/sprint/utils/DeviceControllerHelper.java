/*
 * Finds the controller for a device through the shared device manager, which yields a controller
 * only when that manager is a SprintDeviceManager, and checks a software version string for one
 * fixed suffix.
 */
package im.xingzhe.lib.devices.sprint.utils;

import im.xingzhe.lib.devices.api.DeviceManager;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.SprintDeviceManager;
import im.xingzhe.lib.devices.sprint.XossDeviceController;

public final class DeviceControllerHelper {

    /**
     * 获取设备控制器
     */
    public static XossDeviceController getXossDeviceController(String address) {
        DeviceManager dm = DeviceHelper.getDeviceManager();;
        // Any other manager type, or no manager, makes this return null, so callers must
        // null-check the result.
        if (dm != null && dm instanceof SprintDeviceManager) {
            return ((SprintDeviceManager) dm).getXossDeviceController(address);
        }
        return null;
    }

    // 海外版本软件版本：V1.0.5
    public static boolean isInternationalVersion(String software) {
        // Null becomes empty and surrounding spaces are removed, so " V1.0.5 " matches and null
        // gives false; only the ending is compared, so "X V1.0.5" also matches.
        software = software == null ? "" : software.trim();
        return software.endsWith("V1.0.5");
    }

    /**
     * 获取设备控制器
     */
    public static XossDeviceController getXossDeviceController(String address, String type, int channelOTG) {
        DeviceManager dm = DeviceHelper.getDeviceManager();;
        if (dm != null && dm instanceof SprintDeviceManager) {
            // Same lookup as the address-only overload, with type and channel passed through
            // unchanged.
            return ((SprintDeviceManager) dm).getXossDeviceController(address, type, channelOTG);
        }
        return null;
    }
}
