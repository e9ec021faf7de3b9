package im.xingzhe.util;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * Device / sensor related utility functions.
 */

public class DeviceUtil {

    /**
     * PRNs 65 to 96, 193 to 200 and 201 to 235 map to GLONASS, QZSS and BEIDOU. Every other value,
     * including negative ones, falls back to NAVSTAR.
     */
    public static GnssType getGnssType(int prn) {
        GnssType type;

        if ((prn >= 65) && (prn <= 96)) {
            type = GnssType.GLONASS;
        } else if ((prn >= 193) && (prn <= 200)) {
            type = GnssType.QZSS;
        } else if ((prn >= 201) && (prn <= 235)) {
            type = GnssType.BEIDOU;
        } else {
            type = GnssType.NAVSTAR;
        }

        return type;
    }

    /**
     * @return true if the screen size is extra large or bigger.
     */
    public static boolean isLargeScreen(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;

        // Create via bitwise '&' the last 4 bits of the Size
        final int size = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        // Sizes above XLARGE also count as large.
        return size >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Uses the system default rotation vector sensor. Returns false when the device reports none.
     */
    public static boolean isRotationVectorSensorSupported(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null;
    }
}
