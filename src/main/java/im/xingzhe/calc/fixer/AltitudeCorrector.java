/*
 * Keeps pressure-less altitudes in line with earlier pressure-based ones by subtracting a fixed
 * offset. The offset is taken once, at the first pressure-less point after a calibrated pressure
 * point, as that point's altitude minus the previous cadence altitude. It is then reused until a
 * point with pressure arrives. For example, phone 150 against cadence 130 gives offset 20, so that
 * point becomes 130 and a later phone reading of 152 becomes 132.
 */
package im.xingzhe.calc.fixer;

import im.xingzhe.calc.data.CadencePoint;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.util.AppLog;

/**
 * 海拔修正：
 * 当数据从带气压的点切换为无气压的点时，按偏移量修正海拔。
 */

public class AltitudeCorrector {

    private SourcePoint lastSourcePoint;
    private boolean isPhoneAltitudeCalibrated = false;
    private double phoneAltitudeCalibratedOffset = 0;

    public AltitudeCorrector() {
    }

    public void process(SourcePoint sourcePoint) {
        // The first point only becomes the reference and is not changed.
        if (lastSourcePoint == null) {
            this.lastSourcePoint = sourcePoint;
            return;
        }

        AppLog.v("zdf", "AltitudeCorrector, hasPressure: " + sourcePoint.hasPressure());
        if (!sourcePoint.hasPressure()) { // 当前数据不带气压
            if (isPhoneAltitudeCalibrated || (lastSourcePoint.hasPressure() && lastSourcePoint.getCadencePoint().isCalibrated())) { // 已有偏移量，或上个数据带气压并且校准过

                CadencePoint cadencePoint = lastSourcePoint.getCadencePoint();
                if (!isPhoneAltitudeCalibrated) {
                    phoneAltitudeCalibratedOffset = sourcePoint.getAltitude() - cadencePoint.getAltitude();
                    isPhoneAltitudeCalibrated = true;
                }

                double phoneCorrectedAlt = sourcePoint.getAltitude() - phoneAltitudeCalibratedOffset;
                sourcePoint.setAltitude(phoneCorrectedAlt);
                AppLog.v("zdf", "AltitudeCorrector, phone's altitude after corrected: " + phoneCorrectedAlt);
            }
        } else {
            // Clearing the flag makes the next switch to pressure-less points compute a fresh
            // offset.
            isPhoneAltitudeCalibrated = false;
        }

        this.lastSourcePoint = sourcePoint;
    }

    public void release() {
        lastSourcePoint = null;
        isPhoneAltitudeCalibrated = false;
        phoneAltitudeCalibratedOffset = 0;
    }


}
