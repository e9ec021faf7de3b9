/*
 * Display strings for units, plus two helpers that pick a heart-rate or cadence label from a
 * measurement type string. Each returned label starts with a space so it can be appended directly
 * after a number, and "f" selects the upper-case spelling.
 */
package im.xingzhe.databinding.unit;

import im.xingzhe.util.Log;

public class UnitConstants {
    // 长度单位
    public static final String UNIT_SIZE_KM = "km";
    public static final String UNIT_SIZE_M = "m";
    public static final String UNIT_SIZE_CM = "cm";
    public static final String UNIT_SIZE_MM = "mm";

    public static final String UNIT_SIZE_INCH = "in";
    public static final String UNIT_SIZE_YARD = "yard";
    public static final String UNIT_SIZE_FT = "Ft";
    public static final String UNIT_SIZE_MILES = "Mi";
    // 速度单位
    public static final String UNIT_SPEED_KMH = "km/h";
    public static final String UNIT_SPEED_KPH = "kph";
    public static final String UNIT_SPEED_MPH = "MPH";
    //体重单位
    public static final String UNIT_WEIGHT_LIBRA = "lb";// 磅
    public static final String UNIT_WEIGHT_KG = "kg";// 千克

    /**
     * The metric and British variants differ only in case for energy, heart rate, cadence and
     * power.
     */
    public static final String UNIT_KCAL = "kcal";
    public static final String UNIT_KCAL_BRITISH = "KCAL";

    public static final String UNIT_BPM = "bpm";
    public static final String UNIT_BPM_BRITISH = "BPM";
    public static final String UNIT_RPM = "rpm";
    public static final String UNIT_RPM_BRITISH = "RPM";
    /**
     * Prefixed to every label the helpers return, such as " bpm".
     */
    public static final String UNIT_CHAR_BLANK_SPACE = " ";
    public static final String UNIT_POWER = "w";
    public static final String UNIT_POWER_BRITISH = "W";

    /**
     * A null type is logged and gets " bpm"; "f" gives " BPM" and every other value gives " bpm".
     */
    public static String getHeartRateUnit(String type){
        if (type == null) {
            Log.e("getHeartRateUnit", "type is null");
            return UnitConstants.UNIT_CHAR_BLANK_SPACE + UnitConstants.UNIT_BPM;
        } else {
            String unit = UnitConstants.UNIT_CHAR_BLANK_SPACE + UnitConstants.UNIT_BPM;
            if (type.equals(Unit.MEASUREMENT_PREF_METRIC)) {
                unit = UnitConstants.UNIT_CHAR_BLANK_SPACE + UnitConstants.UNIT_BPM;
            } else if (type.equals(Unit.MEASUREMENT_PREF_BRITISH)) {
                unit = UnitConstants.UNIT_CHAR_BLANK_SPACE + UnitConstants.UNIT_BPM_BRITISH;
            }
            return unit;
        }

    }

    /**
     * Unlike getHeartRateUnit, a null unitType throws NullPointerException here; "f" gives " RPM"
     * and anything else gives " rpm".
     */
    public static String getCadenceUnit(String unitType){
        String unitStr = UnitConstants.UNIT_CHAR_BLANK_SPACE + UnitConstants.UNIT_RPM;
        if (unitType.equals(Unit.MEASUREMENT_PREF_METRIC)) {
            unitStr = UnitConstants.UNIT_CHAR_BLANK_SPACE + UnitConstants.UNIT_RPM;
        } else if (unitType.equals(Unit.MEASUREMENT_PREF_BRITISH)) {
            unitStr = UnitConstants.UNIT_CHAR_BLANK_SPACE + UnitConstants.UNIT_RPM_BRITISH;
        }
        return unitStr;
    }


}
