/*
 * Holds unit label constants and picks heart-rate and cadence suffixes by measurement type. The
 * two methods return literals with a leading space rather than the constants. Both fall back to
 * the lowercase form for any type other than the British "f".
 */
package im.xingzhe.databinding.unit;

import im.xingzhe.util.AppLog;

public class UnitStrings {

    public static final String UNIT_CHAR_BLANK_SPACE = " ";

    public static final String UNIT_SIZE_CM = "cm";

    public static final String UNIT_SIZE_INCH = "in";

    public static final String UNIT_SIZE_KM = "km";

    public static final String UNIT_SIZE_MILES = "Mi";

    public static final String UNIT_SIZE_M = "m";

    public static final String UNIT_SIZE_MM = "mm";

    public static final String UNIT_SIZE_YARD = "yard";

    public static final String UNIT_SIZE_FT = "Ft";

    public static final String UNIT_WEIGHT_KG = "kg";

    public static final String UNIT_WEIGHT_LIBRA = "lb";

    /**
     * kcal is a common use part representing unit of cost.
     */
    public static final String UNIT_KCAL = "kcal";

    public static final String UNIT_KCAL_BRITISH = "KCAL";

    public static final String UNIT_SPEED_KPH = "kph";

    public static final String UNIT_SPEED_KMH = "km/h";

    /**
     * speed represents unit of speed.
     */
    public static final String UNIT_SPEED_MPH = "MPH";

    public static final String UNIT_POWER = "w";

    public static final String UNIT_POWER_BRITISH = "W";

    public static final String UNIT_TIME_MINUTE = "min";

    public static final String UNIT_RPM = "rpm";

    public static final String UNIT_RPM_BRITISH = "RPM";

    public static final String UNIT_BPM = "bpm";

    public static final String UNIT_BPM_BRITISH = "BPM";


    /**
     * A null type is logged and answered with the lowercase suffix instead of throwing.
     */
    public static String getHeartRateUnit( String type) {
        if (type == null) {
            AppLog.error("getHeartRateUnit", "type is null");
            return " bpm";
        }
        if (type.equals(UnitValue.MEASUREMENT_PREF_METRIC)) {
            return " bpm";
        } else if (type.equals(UnitValue.MEASUREMENT_PREF_BRITISH)) {
            return " BPM";
        }
        return " bpm";
    }


    /**
     * The type must be non-null, since equals is called on it directly; both "m" and unknown types
     * give " rpm".
     */
    public static String getCadenceUnit( String type) {
        if (type.equals(UnitValue.MEASUREMENT_PREF_METRIC)) {
            return " rpm";
        } else if (type.equals(UnitValue.MEASUREMENT_PREF_BRITISH)) {
            return " RPM";
        }
        return " rpm";
    }
}
