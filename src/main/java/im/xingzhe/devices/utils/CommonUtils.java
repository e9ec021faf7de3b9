/*
 * Static helpers for device code: bit tests on measurement flags, name matching for specific
 * sensors, and bound-device lookups through DeviceContext. They also detect whether the ANT+
 * service and plugin packages are installed and enabled, combine that with a stored user
 * preference, and map ANT+ device types to the app's integer codes.
 */
package im.xingzhe.devices.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;

import im.xingzhe.devices.base.Device;
import im.xingzhe.devices.base.DeviceContext;
import im.xingzhe.manager.SharedManager;

import java.util.List;

public class CommonUtils {
    public static boolean hasWheelRevolution(int flags) {
        // Bit 0 marks wheel data; flags 3 gives true here and true in hasCrankRevolution.
        return (flags & 1) >= 1;
    }

    public static boolean hasCrankRevolution(int flags) {
        // Bit 1 marks crank data; the masked value is 0 or 2, so ">= 1" is true exactly when the
        // bit is set.
        return (flags & 2) >= 1;
    }

    public static boolean isMageneCadence(String name) {
        // Matches the whole name ignoring case, not a prefix.
        return name != null && name.toLowerCase().equals("gemini 200");
    }

    public static boolean isCadenceDevice(Device device) {
        // Returns true only for type codes 2 and 6; a null device gives false.
        return device != null
                && (device.getType() == 2
                || device.getType() == 6);
    }

    public static boolean isXingZheQi(String name) {
        // Prefix match ignoring case, so "XingZhe_Qi_01" qualifies.
        return name != null && name.toLowerCase().startsWith("xingzhe_qi");
    }

    public static boolean isDeviceBound(Device device) {
        // The device must be non-null because its address is read directly; bound means
        // DeviceContext knows that address.
        return DeviceContext.getDeviceByAddress(device.getAddress()) != null;
    }

    public static boolean isDeviceBound(int deviceType) {
        // True when at least one device of this type is stored; a null list counts as none.
        List<Device> deviceList = DeviceContext.getDevicesByType(deviceType);
        return deviceList != null && !deviceList.isEmpty();
    }

    /**
     * 判断是否安装ANT+插件
     */
    public static boolean hasAntPlus(Context context) {
        String antService = "com.dsi.ant.service.socket";
        String antPlugin = "com.dsi.ant.plugins.antplus";
        PackageManager pm = context.getPackageManager();
        boolean has = false;
        try {
            // A missing package throws NameNotFoundException, which leaves has false, so both
            // packages must be installed.
            ApplicationInfo service = pm.getApplicationInfo(antService, 0);
            ApplicationInfo plugin = pm.getApplicationInfo(antPlugin, 0);
            if (service != null && plugin != null) {
                // Installed is not enough: both applications must also be enabled.
                has = service.enabled && plugin.enabled;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing.
        }
        return has;
    }

    /**
     * ANT+插件是否有效，用于判断是否使用ANT+设备.
     */
    public static boolean isAntPlusAvailable(Context context) {
        boolean available = false;
        if (CommonUtils.hasAntPlus(context)) {
            // Even with ANT+ installed, the stored setting decides, defaulting to off when never
            // saved.
            available = SharedManager.getInstance().getBoolean("key_ant_plus_is_enabled", false);
        }
        return available;
    }

    public static int getDeviceTypeForAntPlus(DeviceType deviceType) {
        int type = 0;
        // deviceType must be non-null, since switching on a null enum throws; unlisted types map
        // to 0.
        switch (deviceType) {
            case HEARTRATE:
                type = 3;
                break;
            case BIKE_CADENCE:
                type = 2;
                break;
            default:
                break;
        }
        return type;
    }

}
