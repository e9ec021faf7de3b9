/*
 * Converts lengths between metres and feet by multiplying with fixed factors and formatting
 * through the inherited numberFormat. The rounded methods fix the format's fraction digits to the
 * requested count, and those limits remain in place for the plain methods that follow.
 */
package im.xingzhe.databinding.unit;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class MeterFeet extends UnitValue {

    public MeterFeet(String valueMetric) {
        super(valueMetric,
                UnitValue.MEASUREMENT_PREF_METRIC);
    }

    public MeterFeet(String value, DecimalFormat numberFormat) {
        super(value,
                UnitValue.MEASUREMENT_PREF_METRIC,
                numberFormat);
    }

    @Override
    String metricToBritish(String sourceMetric) {
        BigDecimal metricNumber = new BigDecimal(sourceMetric);
        // 100 m gives 328.0840, printed "328.1" under the default format.
        BigDecimal result = metricNumber.multiply(new BigDecimal("3.280840"));
        britishValue = numberFormat.format(result);
        return britishValue;
    }

    @Override
    String metricToBritishRounded(String sourceMetric, int decalCount) {
        BigDecimal metricNumber = new BigDecimal(sourceMetric);
        // With 0 places 100 m rounds to 328, and the format, pinned to 0 digits, prints "328".
        BigDecimal result = metricNumber.multiply(new BigDecimal("3.280840")).setScale(decalCount, RoundingMode.HALF_UP);
        numberFormat.setMaximumFractionDigits(decalCount);
        numberFormat.setMinimumFractionDigits(decalCount);
        britishValue = numberFormat.format(result);
        return britishValue;
    }

    @Override
    String britishToMetric(String sourceBritish) {
        BigDecimal britishNumber = new BigDecimal(sourceBritish);
        // 1000 ft gives exactly 304.8, because a foot is defined as 0.3048 m.
        BigDecimal result = britishNumber.multiply(new BigDecimal("0.3048"));
        metricValue = numberFormat.format(result);
        return metricValue;
    }

    @Override
    String britishToMetricRounded(String sourceBritish, int decalCount) {
        BigDecimal britishNumber = new BigDecimal(sourceBritish);
        // 10 ft with 1 place gives 3.048, rounded to 3.0 and printed "3.0".
        BigDecimal result = britishNumber.multiply(new BigDecimal("0.3048")).setScale(decalCount, BigDecimal.ROUND_HALF_UP);
        numberFormat.setMaximumFractionDigits(decalCount);
        numberFormat.setMinimumFractionDigits(decalCount);
        metricValue = numberFormat.format(result);
        return metricValue;
    }

    @Override
    public String getUnitString(String unitType) {
        if (unitType.equals(UnitValue.MEASUREMENT_PREF_METRIC)) {
            return" m";
        } else if (unitType.equals(UnitValue.MEASUREMENT_PREF_BRITISH)) {
            return " Ft";
        }
        return " ";
    }
}
