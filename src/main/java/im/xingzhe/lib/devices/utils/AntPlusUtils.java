/*
 * Detects whether the ANT+ service and plugin packages are installed and enabled, and maps ANT+
 * device types to the integer type codes used elsewhere in this library. All methods are static
 * and keep no state, and isAntPlusAvailable simply delegates to hasAntPlus.
 */
package im.xingzhe.lib.devices.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;

public class AntPlusUtils {


    /**
     * Heart rate gives 3 and bike cadence gives 2, the same codes BleUtils.getDeviceType returns
     * for its heart rate and cadence checks. Every other type falls back to 0, and switching on a
     * null enum throws NullPointerException.
     */
    public static int getDeviceTypeForAntPlus(DeviceType deviceType) {

        switch (deviceType) {
            case HEARTRATE:
                return 3;
            case BIKE_CADENCE:
                return 2;
            default:
                return 0;
        }
    }


    public static boolean hasAntPlus(Context context) {
        // First, check to see if the AntService and AntPlusService package exists
        boolean hasAntService = true;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo antServiceInfo = packageManager.getApplicationInfo("com.dsi.ant.service.socket", 0);
            ApplicationInfo antPlusPluginInfo = packageManager.getApplicationInfo("com.dsi.ant.plugins.antplus", 0);
            // ANT+ counts as present only when both packages are found and both are enabled. A
            // missing package surfaces as NameNotFoundException rather than null and is handled
            // below.
            if (antServiceInfo == null || antPlusPluginInfo == null || !antServiceInfo.enabled || !antPlusPluginInfo.enabled) {
                hasAntService = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            hasAntService = false;
        }

        return hasAntService;
    }

    public static boolean isAntPlusAvailable(Context context) {
        return hasAntPlus(context);
    }
}
