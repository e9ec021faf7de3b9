/*
 * Holds one quantity as two strings, a metric value and a British value, and keeps them in step by
 * converting whichever side is supplied. A constructor or a setUpValue variant records the type
 * ("m" or "f"), stores the source on its side and fills the other side through the convertTo*
 * methods a subclass supplies. Getters then read either side as text or as a rounded double. The
 * shared numberDecimalFormat is used by both subclass conversions and getValueFormatted, so digit
 * limits a conversion leaves on it carry over into later reads.
 */
package im.xingzhe.databinding.unit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 *
 *         公制和英制的总体计算类
 *
 *         这里我们约定闹钟的概念,我们保存数据时都转换，并保存为公制的数据类型。调用的时候通过getter那到公制或者英制的数据进一步转化显示。
 *
 *         现在的公制统一约定为Metric : m 英制统一约定为： british : f
 *
 *         公制单位 （m）:np/km/meter/kg
 *
 *         英制单位(f):Ft(in)/Mi(yard)/Lb/Kph
 *
 *         目前：距离用的是 km/ft ；
 *
 */
public abstract class Unit {

    // 脉心动界
    public static final int DEFAUT_DEVICE_HEART_MAX_VALUE = 180;
    public static final int DEFAUT_DEVICE_HEART_MIN_VALUE = 60;
    public static final int DEFAUT_DEVICE_LTHR_MAX_VALUE = 160;
    public static final int DEFAUT_DEVICE_LTHR_MIN_VALUE = 100;
    public static final int DEFAUT_HEART_MAX_VALUE = 220;
    public static final int DEFAUT_HEART_MIN_VALUE = 60;
    public static final int DEFAUT_LTHR_MAX_VALUE = 200;
    public static final int DEFAUT_LTHR_MIN_VALUE = 100;

    // 用户表明长度单位是公制还是英制
    public static final String MEASUREMENT_PREF_METRIC = "m";            // 公制
    public static final String MEASUREMENT_PREF_BRITISH = "f";          // 英制
    /**
     * MEASUREMENT_PREF_BRITISH and MEASUREMENT_PREF_TEMPERATURE_BRITISH share "f", so every
     * equals("f") check in this class matches both.
     */
    public static final String MEASUREMENT_PREF_TEMPERATURE_METRIC = "c";
    public static final String MEASUREMENT_PREF_TEMPERATURE_BRITISH = "f";

    @Retention(RetentionPolicy.SOURCE)
    public @interface UNIT_TYPE {

    }

    /**
     * Each constructor forces the decimal separator to '.', so text from the shared format can
     * still be parsed by Double.valueOf and BigDecimal whatever the device locale.
     */
    DecimalFormatSymbols dfs = new DecimalFormatSymbols();
    /**
     * DecimalFormat rounds HALF_EVEN by default, so with this pattern 2.25 formats as "2.2" and
     * 2.35 as "2.4".
     */
    DecimalFormat numberDecimalFormat = new DecimalFormat("0.0");

    protected String type;  //m/f

    protected String valueMetric;
    protected String valueBritish;

    /**
     * The type must be set before setUpValue, which branches on it; a null type throws
     * NullPointerException there.
     */
    public Unit(String metricValue, @UNIT_TYPE String type) {
        dfs.setDecimalSeparator('.');
        numberDecimalFormat.setDecimalFormatSymbols(dfs);
        this.type = type;
        // Subclass conversions run here, before the subclass constructor body, so they may rely
        // only on state this class has set up.
        setUpValue(metricValue);
    }

    /**
     * The given format has its symbols replaced in place and then becomes the shared format, so
     * later conversions also change the caller's instance.
     */
    public Unit(String metricValue, @UNIT_TYPE String type, DecimalFormat numberDecimalFormat) {
        dfs.setDecimalSeparator('.');
        numberDecimalFormat.setDecimalFormatSymbols(dfs);
        this.numberDecimalFormat = numberDecimalFormat;
        this.type = type;
        setUpValue(metricValue);

    }

    /**
     * 计算公英制
     *
     * @param metricValue
     */
    public Unit setUpValue(String metricValue) {

        // With type "f" the input is taken as the British value and converted to metric, and "m"
        // does the reverse. Any other type leaves both fields unchanged.
        if (type.equals("f")) {
            valueMetric = convertToMetric(metricValue);
            valueBritish = metricValue;
        } else if (type.equals("m")) {
            valueBritish = convertToBritish(metricValue);
            valueMetric = metricValue;
        }

        return this;
    }

    /**
     * 使用源对象和指定类型转换成公英制
     *
     * @param sourceVaule
     * @param typeValue
     */
    public Unit setUpValue(String sourceVaule, @UNIT_TYPE String typeValue) {
        // Unlike the one-argument form, this replaces the type first, so a later isMetric or
        // setUpValue(String) call follows typeValue.
        setType(typeValue);
        if (typeValue.equals(MEASUREMENT_PREF_BRITISH)) {
            valueBritish = sourceVaule;
            valueMetric = convertToMetric(sourceVaule);
        } else if (typeValue.equals(MEASUREMENT_PREF_METRIC)) {
            valueMetric = sourceVaule;
            valueBritish = convertToBritish(sourceVaule);
        }
        return this;
    }

    /**
     * 使用源对象，带进度转换成公英制
     *
     * @param sourceVaule
     * @param typeValue
     * @param valueDecl
     */
    public Unit setUpValue(String sourceVaule, @UNIT_TYPE String typeValue, int valueDecl) {
        // Also accepts "c" as metric; "f" already covers both British constants.
        setType(typeValue);
        if (typeValue.equals(MEASUREMENT_PREF_BRITISH) || typeValue.equals(MEASUREMENT_PREF_TEMPERATURE_BRITISH)) {
            valueBritish = sourceVaule;
            valueMetric = convertToMetric(sourceVaule, valueDecl);
        } else if (typeValue.equals(MEASUREMENT_PREF_METRIC) || typeValue.equals(MEASUREMENT_PREF_TEMPERATURE_METRIC)) {
            valueMetric = sourceVaule;
            valueBritish = convertToBritish(sourceVaule, valueDecl);
        }
        return this;
    }

    public Unit setUpValueSpeed(String sourceVaule, @UNIT_TYPE String typeValue) {
        setType(typeValue);
        if (typeValue.equals(MEASUREMENT_PREF_BRITISH)) {
            valueBritish = sourceVaule;
            // In this class convertToMetricSpeedMiHi2cmS returns null, so valueMetric stays null
            // unless a subclass overrides it.
            valueMetric = convertToMetricSpeedMiHi2cmS(sourceVaule);
        } else if (typeValue.equals(MEASUREMENT_PREF_METRIC)) {
            // Metric input is in km/h but is stored as cm/s, while valueBritish is converted from
            // the km/h input; "36" gives valueMetric "1000".
            valueMetric = convertKmH2cmS(sourceVaule);
            valueBritish = convertToBritish(sourceVaule);
        }

        return this;
    }

    public Unit setUpValueWeight(String sourceVaule, @UNIT_TYPE String typeValue, int valueDecl) {
        setType(typeValue);
        if (typeValue.equals(MEASUREMENT_PREF_BRITISH)) {
            valueBritish = sourceVaule;
            valueMetric = convertToMetricLB2G(sourceVaule, valueDecl);
        } else if (typeValue.equals(MEASUREMENT_PREF_METRIC)) {
            // The input is rounded HALF_UP to valueDecl places and then goes through double, so
            // "70.456" with 1 gives "70.5" and "70" with 0 gives "70.0". The British side is
            // converted from this rounded value.
            valueMetric = "" + (new BigDecimal(sourceVaule)).setScale(valueDecl, BigDecimal.ROUND_HALF_UP).doubleValue();
            valueBritish = convertToBritish(valueMetric);
        }
        return this;
    }

    abstract String convertToMetric(String sourceBritish);

    abstract String convertToMetric(String sourceBritish, int valueDecl);

    String convertToMetricSpeedMiHi2cmS(String sourceMile) {
        return null;
    }

    String convertToMetricLB2G(String sourceLB, int valueDecl) {
        return null;
    }

    String convertToBritishG2LB(String sourceMetric, int valueDecl) {
        return null;
    }

    abstract String convertToBritish(String sourceMetric);

    abstract String convertToBritish(String sourceMetric, int valueDecl);

    abstract String getUnitString(String unitType);

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isMetric() {
        return type.equals(MEASUREMENT_PREF_METRIC);
    }

    public String getValueMetric() {
        return valueMetric;
    }

    public String getValueBritish() {
        return valueBritish;
    }

    /**
     * 转化m/km h--到cm/s
     * 为了方便计算，我们保存的都是cm/s
     *
     * @param sourcekmH
     * @return
     */
    public static String convertKmH2cmS(String sourcekmH) {

        // km/h × 5/18 gives m/s kept to 9 places, × 100 gives cm/s, which is then rounded to a
        // whole number: "10" → 2.777777778 → 277.7777778 → "278".
        BigDecimal cmS = new BigDecimal(sourcekmH).multiply(new BigDecimal("5"))
                .divide(new BigDecimal("18"), 9, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal("100"));
        return "" + cmS.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();

    }

    /**
     * 转化cm/s--到km/h
     * 为了方便计算，我们保存的都是cm/s
     *
     * @param sourceCmS
     * @return
     */
    public static String convertcmS2Kmh(String sourceCmS) {

        // cm/s × 3.6 / 100 gives km/h at one decimal: "278" → 10.008 → "10.0".
        BigDecimal igDecima1 = new BigDecimal(sourceCmS).multiply(new BigDecimal("3.6"))
                .divide(new BigDecimal("100"), 9, BigDecimal.ROUND_HALF_UP);

        return "" + igDecima1.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

    }

    public String getStringValueBy(@UNIT_TYPE String unitType) {
        // Only "f" selects the British value; any other type returns the metric one, and a null
        // type throws NullPointerException.
        if (unitType.equals(MEASUREMENT_PREF_BRITISH)) {
            return valueBritish;
        } else if (unitType.equals(MEASUREMENT_PREF_METRIC)) {
            return valueMetric;
        }

        return valueMetric;
    }

    public double getValueBy(@UNIT_TYPE String unitType) {
        if (unitType.equals(MEASUREMENT_PREF_BRITISH)) {
            // The result has as many digits as the shared format currently allows (one by
            // default), so "70.46" reads as 70.5.
            return getValueFormatted(valueBritish);
        } else if (unitType.equals(MEASUREMENT_PREF_METRIC)) {
            return getValueFormatted(valueMetric);
        }

        return getValueFormatted(valueMetric);
    }

    /**
     * Unlike getValueBy, this rounds HALF_UP with BigDecimal to decl places and ignores the shared
     * format.
     */
    public double getValueHalfUpBy(@UNIT_TYPE String unitType, int decl) {
        if (unitType.equals(MEASUREMENT_PREF_BRITISH) || unitType.equals(MEASUREMENT_PREF_TEMPERATURE_BRITISH)) {
            return getValueHalfUpFormatted(valueBritish, decl);
        } else if (unitType.equals(MEASUREMENT_PREF_METRIC) || unitType.equals(MEASUREMENT_PREF_TEMPERATURE_METRIC)) {
            return getValueHalfUpFormatted(valueMetric, decl);
        }
        return getValueHalfUpFormatted(valueMetric, decl);
    }

    public Double getValueFormatted(String sourceValue) {
        try {
            // Formatting the exact BigDecimal and parsing it back rounds it to the format's
            // fraction digits.
            String value = numberDecimalFormat.format(new BigDecimal(sourceValue));
            return Double.valueOf(value);
        } catch (Exception e) {
            Double.valueOf(sourceValue);
            return 0.0;
        }

    }

    /**
     * 四舍
     * 五入 （高精度)保留小数
     *
     * @param sourceValue
     * @param decl
     * @return
     */
    private Double getValueHalfUpFormatted(String sourceValue, int decl) {
        try {
            // "2.25" with decl 1 gives 2.3; a null or non-numeric value is caught below and yields
            // 0.0.
            String value = new BigDecimal(sourceValue).setScale(decl, BigDecimal.ROUND_HALF_UP).toString();
            return Double.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0;
        }

    }

    /**
     * 五舍
     * 六入 (高精度)保留小数
     *
     * @param sourceValue
     * @param decl
     * @return
     */
    private Double getValueHalfDownFormatted(String sourceValue, int decl) {
        try {
            // HALF_DOWN breaks a tie toward zero, so "2.25" with decl 1 gives 2.2 while "2.26"
            // gives 2.3.
            String value = new BigDecimal(sourceValue).setScale(decl, BigDecimal.ROUND_HALF_DOWN).toString();
            return Double.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0;
        }

    }


    /**
     * 除法运算，保留指定位数小数
     *
     * @param first
     * @param last
     * @param scal  保留小数位数
     * @return
     */
    public static float divide(String first, String last, int scal) {
        // A null operand counts as zero, so a null or "0" divisor makes divide throw
        // ArithmeticException.
        BigDecimal b1 = first == null ? null : new BigDecimal(first);
        BigDecimal b2 = last == null ? null : new BigDecimal(last);
        float f = 0;

        if (first == null) {
            b1 = new BigDecimal(0);
        }

        if (last == null) {
            b2 = new BigDecimal(0);
        }

        // The quotient is rounded HALF_UP to scal places before narrowing to float: ("10", "3", 2)
        // → 3.33.
        f = b1.divide(b2, scal, BigDecimal.ROUND_HALF_UP).floatValue();

        return f;
    }

}
