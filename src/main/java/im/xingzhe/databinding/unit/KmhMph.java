/*
 * Converts speeds between km/h and mph and, from the British side, to whole centimetres per
 * second. setUpValueSpeed in the base class calls britishToCmPerSecond, so after that call
 * metricValue holds cm/s rather than km/h. The rounded methods pin the shared format to the
 * requested digits, and the plain ones use it as it stands.
 */
package im.xingzhe.databinding.unit;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class KmhMph extends UnitValue {

    /**
     * Metric bounds, 15 to 100, and British bounds, 30 to 220; static, so shared by all instances.
     */
    public static float LegalMetricMaxNum = 100;
    public static float LegalMetricMinNum = 15;
    public static float LegalBritishMaxNum = 220;
    public static float LegalBritishMinNum = 30;

    public KmhMph(String valueMetric) {
        super(valueMetric,
                UnitValue.MEASUREMENT_PREF_METRIC);
    }

    public KmhMph(String value, DecimalFormat numberFormat) {
        super(value,
                UnitValue.MEASUREMENT_PREF_METRIC,
                numberFormat);
    }

    public KmhMph(String valueMetric, String type, DecimalFormat numberFormat) {
        super(valueMetric, type, numberFormat);
    }

    @Override
    String metricToBritish(String sourceMetric) {
        BigDecimal metricNumber = new BigDecimal(sourceMetric);
        // 30 km/h gives 18.64113, printed "18.6" under the default format.
        BigDecimal result = metricNumber.multiply(new BigDecimal("0.621371"));  //miles
        britishValue = numberFormat.format(result);
        return britishValue;
    }

    @Override
    String metricToBritishRounded(String sourceMetric, int decalCount) {
        BigDecimal metricNumber = new BigDecimal(sourceMetric);
        // 30 km/h with 1 place rounds to 18.6 before formatting, and the pinned format prints
        // "18.6".
        BigDecimal result = metricNumber.multiply(new BigDecimal("0.621371")).setScale(decalCount, RoundingMode.HALF_UP);
        numberFormat.setMaximumFractionDigits(decalCount);
        numberFormat.setMinimumFractionDigits(decalCount);
        britishValue = numberFormat.format(result);
        return britishValue;
    }

    @Override
    String britishToMetric(String sourceBritish) {
        BigDecimal britishNumber = new BigDecimal(sourceBritish);
        BigDecimal result = britishNumber.multiply(new BigDecimal("1.60934")); //km/h
        metricValue = numberFormat.format(result);
        return metricValue;
    }

    @Override
    String britishToMetricRounded(String sourceBritish, int decalCount) {
        BigDecimal britishNumber = new BigDecimal(sourceBritish);
        BigDecimal result = britishNumber.multiply(new BigDecimal("1.60934")).setScale(decalCount, RoundingMode.HALF_UP); //km/h
        numberFormat.setMaximumFractionDigits(decalCount);
        numberFormat.setMinimumFractionDigits(decalCount);
        metricValue = numberFormat.format(result);
        return metricValue;
    }

    @Override
    String britishToCmPerSecond(String sourceBritish) {
        //sourceBritish= mile/hour   -->>.  cm/s
        BigDecimal britishNumber = new BigDecimal(sourceBritish);
        BigDecimal result = britishNumber.multiply(new BigDecimal("1.60934"));    //km/h
        // Division by 18 does not terminate, so a scale is required or BigDecimal throws
        // ArithmeticException; 20 mph gives 32.1868 km/h and then 8.940778 m/s.
        result = result.multiply(new BigDecimal("5")).divide(new BigDecimal("18"), 6, RoundingMode.HALF_UP);  // m/s
        result = result.multiply(new BigDecimal("100"));       // cm/s
        // 894.0778 cm/s rounds to 894; the result bypasses numberFormat and is a plain integer
        // string.
        result = result.setScale(0, RoundingMode.HALF_UP);
        metricValue = "" + result.intValue();
        return metricValue;
    }

    @Override
    public String getUnitString(String unitType) {
        if (unitType.equals(UnitValue.MEASUREMENT_PREF_METRIC)) {
            return " km/h";
        } else if (unitType.equals(UnitValue.MEASUREMENT_PREF_BRITISH)) {
            return " MPH";
        }
        return " ";
    }
}
