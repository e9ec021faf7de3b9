/*
 * Rewrites a phone location's altitude in place using the source set by updateConfigs. Source 0
 * subtracts the geoid height from the GPS altitude, source 1 replaces the altitude with the
 * barometric one, and any other source leaves it as is. Every path then adds the integer
 * adjustment. For example, with source 0, GPS altitude 120, geoid height 25 and adjustment 10, the
 * result is 105.
 */
package im.xingzhe.calc.fixer;

import android.location.Location;
import android.text.TextUtils;

import im.xingzhe.calc.calculator.GeoidHeightCalc;
import im.xingzhe.manager.SystemSensorManager;
import im.xingzhe.util.AppLog;

/**
 * 当使用手机GPS定位时，将GPS海拔校准为相对海拔（海平面高度视为0）
 */

public class AltitudeCalibrator {

    /**
     * Both settings stay 0 until updateConfigs runs, so an unconfigured calibrator takes the geoid
     * path with no extra shift.
     */
    private int altitudeAdjustValue;
    private int altitudeSource;

    private GeoidHeightCalc geoidHeightCalc = new GeoidHeightCalc();

    public void process(Location phoneLoc) {
        AppLog.v("zdf", "AltitudeCalibrator, altitudeSource: " + altitudeSource + ", altitudeAdjustValue = " + altitudeAdjustValue);

        if (altitudeSource == 0) {
            float geoidHeight = 0;

            if (phoneLoc.getExtras() != null) {
                String geoidHeightStr = phoneLoc.getExtras().getString("GEOIDHEIGHT");
                if (!TextUtils.isEmpty(geoidHeightStr)) {
                    try {
                        geoidHeight = Float.valueOf(geoidHeightStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A missing, empty or unparsable GEOIDHEIGHT extra leaves 0 here and falls back to the
            // computed geoid height; a supplied value of exactly 0 falls back too.
            if (geoidHeight == 0) {
                geoidHeight = geoidHeightCalc.getGeoidHeight(phoneLoc.getLatitude(), phoneLoc.getLongitude());
            }

            double altitude = phoneLoc.getAltitude() - geoidHeight;
            phoneLoc.setAltitude(altitude);
        } else if (altitudeSource == 1) { // 使用气压计推算
            float altitude = SystemSensorManager.getInstance().getAltitudeFromPressure();
            AppLog.v("zdf", "AltitudeCalibrator, getAltitudeFromPressure: " + altitude);
            phoneLoc.setAltitude(altitude);
        }

        phoneLoc.setAltitude(phoneLoc.getAltitude() + altitudeAdjustValue);
        AppLog.v("zdf", "AltitudeCalibrator, after adjusted: " + phoneLoc.getAltitude());
    }

    public void updateConfigs(int altitudeSource, int altitudeAdjustValue) {
        this.altitudeSource = altitudeSource;
        this.altitudeAdjustValue = altitudeAdjustValue;
    }
}
