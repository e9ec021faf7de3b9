/*
 * Base for paired unit values: each instance keeps one quantity as two strings, metric and
 * British, plus a type telling which side was supplied. The constructor and each setUpValue
 * variant store the input on its own side and fill the other side by calling a conversion hook
 * that subclasses implement. Those hooks and the getters share one DecimalFormat whose digit
 * limits subclasses change in place, so results depend on earlier calls. Static helpers convert
 * between km/h and cm/s and divide decimal strings without needing an instance.
 */
package im.xingzhe.databinding.unit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public abstract class UnitValue {
    public static final int DEFAUT_HEART_MIN_VALUE = 60;

    public static final int DEFAUT_HEART_MAX_VALUE = 220;

    public static final int DEFAUT_LTHR_MIN_VALUE = 100;

    public static final int DEFAUT_LTHR_MAX_VALUE = 200;

    public static final int DEFAUT_DEVICE_HEART_MIN_VALUE = 60;

    public static final int DEFAUT_DEVICE_HEART_MAX_VALUE = 180;

    public static final int DEFAUT_DEVICE_LTHR_MIN_VALUE = 100;

    public static final int DEFAUT_DEVICE_LTHR_MAX_VALUE = 160;

    /**
     * Types are plain strings; the British length type and the British temperature type are both
     * "f", so a check for one matches the other.
     */
    public static final String MEASUREMENT_PREF_METRIC = "m";

    public static final String MEASUREMENT_PREF_BRITISH = "f";

    public static final String MEASUREMENT_PREF_TEMPERATURE_METRIC = "c";

    public static final String MEASUREMENT_PREF_TEMPERATURE_BRITISH = "f";

    /**
     * Source retention means the marker is dropped at compile time and enforces nothing at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UnitType {

    }

    protected String britishValue;

    protected String metricValue;

    /**
     * Forces '.' as the decimal separator so formatted text can be parsed back by BigDecimal and
     * Double whatever the default locale.
     */
    DecimalFormatSymbols symbols = new DecimalFormatSymbols();
    /**
     * The default pattern prints exactly one fraction digit, rounding half-even as DecimalFormat
     * does by default, e.g. 6.21371 becomes "6.2".
     */
    DecimalFormat numberFormat = new DecimalFormat("0.0");

    @UnitType
    protected String unitType;

    public UnitValue(String value, @UnitType String mType) {
        symbols.setDecimalSeparator('.');
        numberFormat.setDecimalFormatSymbols(symbols);
        // unitType must be set before setUpValue, which branches on it; setUpValue runs subclass
        // conversions while the object is still under construction.
        unitType = mType;
        setUpValue(value);
    }

    public UnitValue(String value, @UnitType String mType, DecimalFormat numberFormat) {
        symbols.setDecimalSeparator('.');
        // The caller's format object itself is kept, not a copy, so the separator set here and the
        // digit limits set later also change it for the caller.
        numberFormat.setDecimalFormatSymbols(symbols);
        this.numberFormat = numberFormat;
        unitType = mType;
        setUpValue(value);
    }

    /**
     * Any type other than "f" returns the metric string; a null type throws NullPointerException.
     */
    public String getStringValueBy(String type) {
        if (type.equals(UnitValue.MEASUREMENT_PREF_BRITISH)) {
            return britishValue;
        } else if (type.equals(UnitValue.MEASUREMENT_PREF_METRIC)) {
            return metricValue;
        }
        return metricValue;
    }

    /**
     * Same choice of side as getStringValueBy, but parsed through getValueFormatted, so the number
     * is cut to the format's digits.
     */
    public double getValueBy(String type) {
        if (type.equals(UnitValue.MEASUREMENT_PREF_BRITISH)) {
            return getValueFormatted(britishValue);
        } else if (type.equals(UnitValue.MEASUREMENT_PREF_METRIC)) {
            return getValueFormatted(metricValue);
        }
        return getValueFormatted(metricValue);
    }

    /**
     * Rounds the stored string half-up, so British "18.64113" with 1 place gives 18.6; a null or
     * unparsable stored value gives 0.0.
     */
    public double getValueHalfUpBy(String type, int decalCount) {
        if ((type.equals(UnitValue.MEASUREMENT_PREF_BRITISH)) || (type.equals(MEASUREMENT_PREF_TEMPERATURE_BRITISH))) {
            return (roundHalfUp(britishValue, decalCount));
        } else if ((type.equals(UnitValue.MEASUREMENT_PREF_METRIC)) || (type.equals(MEASUREMENT_PREF_TEMPERATURE_METRIC))) {
            return roundHalfUp(metricValue, decalCount);
        }
        return roundHalfUp(metricValue, decalCount);
    }

    /**
     * Parses with BigDecimal and reparses the formatted text, so "66.9291343" comes back as 66.9
     * under the default format. Text BigDecimal rejects, such as "Infinity", falls back to
     * Double.valueOf, and null, blank or unparsable text gives 0.0.
     */
    public Double getValueFormatted(String valueStr) {
        Double result = 0.0;
        if ((valueStr != null) && (!valueStr.trim().isEmpty())) {
            try {
                BigDecimal value = new BigDecimal(valueStr);
                result = Double.valueOf(numberFormat.format(value));
            } catch (Exception e) {
                try {
                    if ((valueStr != null) && (!valueStr.trim().isEmpty()))
                        result = Double.valueOf(valueStr);
                } catch (Exception e2) {
                }
            }
        }
        return result;
    }


    abstract String getUnitString(String unitType);


    public String getValueMetric() {
        return metricValue;
    }

    public boolean isMetric() {
        // Only "m" counts as metric; the temperature type "c" gives false.
        return unitType.equals(MEASUREMENT_PREF_METRIC);
    }

    public String getType() {
        return unitType;
    }

    public void setType(String type) {
        unitType = type;
    }

    public String getValueBritish() {
        return britishValue;
    }


    /**
     * A type that is neither "m" nor "f" leaves both strings as they were.
     */
    public UnitValue setUpValue(String value) {
        if (unitType.equals(MEASUREMENT_PREF_BRITISH)) {
            metricValue = britishToMetric(value);
            britishValue = value;
        } else if (unitType.equals(MEASUREMENT_PREF_METRIC)) {
            britishValue = metricToBritish(value);
            metricValue = value;
        }
        return this;
    }

    public UnitValue setUpValueWeight(String value, String type, int precision) {
        setType(type);
        if (type.equals(MEASUREMENT_PREF_BRITISH)) {
            britishValue = value;
            // The metric side is filled only by an override of britishPoundsToKilograms; the base
            // version returns null.
            metricValue = britishPoundsToKilograms(value, precision);
        } else if (type.equals(MEASUREMENT_PREF_METRIC)) {
            // Rounds the input and writes it through a double, so "70.456" with precision 1
            // becomes "70.5", and "70" becomes "70.0".
            metricValue = "" + new BigDecimal(value).setScale(precision, BigDecimal.ROUND_HALF_UP).doubleValue();
            britishValue = metricToBritish(metricValue);
        }
        return this;
    }


    public UnitValue setUpValue(String value, String type) {
        setType(type);
        if (type.equals(UnitValue.MEASUREMENT_PREF_BRITISH)) {
            britishValue = value;
            metricValue = britishToMetric(value);
        } else if (type.equals(MEASUREMENT_PREF_METRIC)) {
            metricValue = value;
            britishValue = metricToBritish(value);
        }
        return this;
    }

    public UnitValue setUpValueSpeed(String value, String type) {
        setType(type);
        if (type.equals(UnitValue.MEASUREMENT_PREF_BRITISH)) {
            britishValue = value;
            // The metric side is set from an override of britishToCmPerSecond, otherwise null;
            // either way it holds cm/s, not km/h.
            metricValue = britishToCmPerSecond(value);
        } else if (type.equals(MEASUREMENT_PREF_METRIC)) {
            // 36 km/h becomes "1000" cm/s, while britishValue is converted from the km/h input
            // itself.
            metricValue = convertKmH2cmS(value);
            britishValue = metricToBritish(value);
        }
        return this;
    }

    public UnitValue setUpValue(String value, String type, int decalCount) {
        setType(type);
        // Temperature types are accepted here, so "c" takes the metric branch, which the
        // two-argument setUpValue does not do.
        if ((type.equals(UnitValue.MEASUREMENT_PREF_BRITISH)) || (type.equals(MEASUREMENT_PREF_TEMPERATURE_BRITISH))) {
            britishValue = value;
            metricValue = britishToMetricRounded(value, decalCount);
        } else if ((type.equals(MEASUREMENT_PREF_METRIC)) || (type.equals(MEASUREMENT_PREF_TEMPERATURE_METRIC))) {
            metricValue = value;
            britishValue = metricToBritishRounded(value, decalCount);
        }
        return this;
    }

    public static String convertKmH2cmS(String sourceKmH) {
        BigDecimal sourceNumber = new BigDecimal(sourceKmH);
        // Multiplying by 5/18 gives m/s, and the division needs a scale because it does not
        // terminate: 25 km/h gives 6.944444444 m/s, then 694 cm/s.
        BigDecimal result = sourceNumber.multiply(new BigDecimal("5")).divide(new BigDecimal("18"), 9, BigDecimal.ROUND_HALF_UP);  // m/s
        result = result.multiply(new BigDecimal("100"));       // cm/s
        result = result.setScale(0, BigDecimal.ROUND_HALF_UP);
        return "" + result.intValue();
    }

    public static String convertcmS2Kmh(String sourceCmS) {
        BigDecimal sourceNumber = new BigDecimal(sourceCmS);
        // 694 cm/s gives 24.984 km/h, rounded to one place as "25.0".
        BigDecimal result = sourceNumber.multiply(new BigDecimal("3.6")).divide(new BigDecimal("100"), 9, BigDecimal.ROUND_HALF_UP);
        result = result.setScale(1, BigDecimal.ROUND_HALF_UP);
        return "" + result.doubleValue();
    }

    public static float divide(final String numerator, final String denominator, int decalCount) {
        // A null string counts as zero, so a null or zero denominator makes the division throw
        // ArithmeticException; "1" over "3" with 2 places gives 0.33.
        BigDecimal numeratorBigDecimal = numerator == null ? null : new BigDecimal(numerator);
        BigDecimal denominatorBigDecimal = denominator == null ? null : new BigDecimal(denominator);
        if (numerator == null) {
            numeratorBigDecimal = new BigDecimal(0);
        }
        if (denominator == null) {
            denominatorBigDecimal = new BigDecimal(0);
        }
        return numeratorBigDecimal.divide(denominatorBigDecimal, decalCount, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Any exception, including one from a null input, yields 0.0; "2.345" with 2 places gives 2.34
     * here, while roundHalfUp gives 2.35.
     */
    private Double roundHalfDown(String sourceValue, int decalCount) {
        Double value = 0.0;
        try {
            BigDecimal sourceNumber = new BigDecimal(sourceValue);
            value = sourceNumber.setScale(decalCount, RoundingMode.HALF_DOWN).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    private Double roundHalfUp(String sourceValue, int decalCount) {
        Double value = 0.0;
        try {
            BigDecimal sourceNumber = new BigDecimal(sourceValue);
            value = sourceNumber.setScale(decalCount, RoundingMode.HALF_UP).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * These hooks are package-private and abstract, so only classes in this package can implement
     * them; the constructor already calls the unrounded pair.
     */
    abstract String metricToBritish(String sourceMetric);

    abstract String metricToBritishRounded(String sourceMetric, int decalCount);

    abstract String britishToMetric(String sourceBritish);

    abstract String britishToMetricRounded(String sourceBritish, int decalCount);

    /**
     * Default hooks that return null unless a subclass overrides them.
     */
    String britishPoundsToKilograms(String sourceBritish, int decal) {
        return null;
    }

    String metricGramsToPounds(String sourceMetricG, int decal) {
        return null;
    }

    String britishToCmPerSecond(String sourceBritish) {
        return null;
    }

}
