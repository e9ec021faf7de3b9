/*
 * Static helpers for GNSS satellite and device checks: one maps a PRN number to a constellation,
 * and two test for a rotation-vector sensor and an extra-large screen.
 */
package im.xingzhe.util;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

public class GpsTestUtil {

    /**
     * Uses fixed PRN ranges: 65–96 gives GLONASS, 193–200 QZSS and 201–235 BEIDOU. Any other
     * value, such as 5 or 236, falls through to NAVSTAR.
     */
    public static GnssType getGnssType(int prn) {
        if (prn >= 65 && prn <= 96) {
            return GnssType.GLONASS;
        } else if (prn >= 193 && prn <= 200) {
            return GnssType.QZSS;
        } else if (prn >= 201 && prn <= 235) {
            return GnssType.BEIDOU;
        }
        return GnssType.NAVSTAR;
    }

    public static boolean isRotationVectorSensorSupported(Context context) {
        SensorManager sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when no rotation-vector sensor exists, which yields false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                && sensorManager.getDefaultSensor(
                Sensor.TYPE_ROTATION_VECTOR) != null;
    }

    public static boolean isLargeScreen(Context context) {
        // Masks the screen-size bits; only the extra-large size class counts as large.
        return ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }
}
