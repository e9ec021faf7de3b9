/*
 * Static helpers that look up a controller by address through the global device manager, and
 * classify a firmware version string by its suffix.
 */
package im.xingzhe.lib.devices.sprint.utils;

import im.xingzhe.lib.devices.api.DeviceManager;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.SprintDeviceManager;
import im.xingzhe.lib.devices.sprint.XossDeviceController;

public final class SprintHelper {

    public static XossDeviceController getSprintController(String address) {
        DeviceManager dm = DeviceHelper.getDeviceManager();
        // Returns null when no manager is set or when it is not a SprintDeviceManager.
        if (dm != null && dm instanceof SprintDeviceManager) {
            return ((SprintDeviceManager) dm).getXossDeviceController(address);
        } else {
            return null;
        }
    }


    /**
     * 是否为国际版本，通过版本号判断：以 V1.0.5 结尾的为国际版。
     *
     * @param firmwareVersion 设备的版本字符串
     * @return {@code true}： 国际版，{@code false}：国内版。
     */
    public static boolean isInternationalVersion(String firmwareVersion) {
        // A null version is treated as empty and so returns false. Surrounding spaces are trimmed
        // first, so " X V1.0.5 " returns true.
        if (firmwareVersion == null) {
            firmwareVersion = "";
        } else {
            firmwareVersion = firmwareVersion.trim();
        }
        return firmwareVersion.endsWith("V1.0.5");
    }
}
