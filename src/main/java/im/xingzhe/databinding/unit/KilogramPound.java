/*
 * Converts weights between kilograms and pounds, and grams to pounds, by BigDecimal multiplication
 * followed by formatting with the inherited numberFormat. The base constructor and its setUpValue
 * variants call the plain and rounded conversions. setUpValueWeight calls
 * britishPoundsToKilograms, which the base class otherwise answers with null. Digit limits set
 * here stay on the shared format for later calls.
 */
package im.xingzhe.databinding.unit;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class KilogramPound extends UnitValue {

    /**
     * Bounds for metric values, 30 to 200, followed by British bounds, 60 to 440; static, so
     * shared by all instances.
     */
    public static float LegalMetricMaxNum = 200;
    public static float LegalMetricMinNum = 30;

    public static float LegalBritishMaxNum = 440;
    public static float LegalBritishMinNum = 60;

    public KilogramPound(String valueMetric) {
        super(valueMetric,
                UnitValue.MEASUREMENT_PREF_METRIC);
    }

    public KilogramPound(String valueMetric, DecimalFormat numberFormat) {
        super(valueMetric,
                UnitValue.MEASUREMENT_PREF_METRIC,
                numberFormat);
    }

    public KilogramPound(String valueMetric, String type, DecimalFormat numberFormat) {
        super(valueMetric, type, numberFormat);
    }

    @Override
    String metricToBritish(String sourceMetric) {
        BigDecimal metricNumber = new BigDecimal(sourceMetric);
        BigDecimal result = metricNumber.multiply(new BigDecimal("2.2046226"));     //pounds
        // With the default "0.0" format 70 kg gives 154.323582 and prints "154.3"; the maximum is
        // whatever the format last held.
        numberFormat.setMinimumFractionDigits(0);
        britishValue = numberFormat.format(result);
        return britishValue;
    }

    @Override
    String metricToBritishRounded(String sourceMetric, int decalCount) {
        BigDecimal metricNumber = new BigDecimal(sourceMetric);
        // Rounding happens on the BigDecimal before formatting, so 70 kg with 2 places becomes
        // 154.32, and the format, pinned to 2 digits, prints "154.32".
        BigDecimal result = metricNumber.multiply(new BigDecimal("2.2046226")).setScale(decalCount, RoundingMode.HALF_UP);
        numberFormat.setMaximumFractionDigits(decalCount);
        numberFormat.setMinimumFractionDigits(decalCount);
        britishValue = numberFormat.format(result);
        return britishValue;
    }

    @Override
    String metricGramsToPounds(String sourceMetricG, int decalCount) {
        BigDecimal metricNumber = new BigDecimal(sourceMetricG);
        // The factor is the kilogram one divided by 1000: 70000 g gives 154.323582. Only the
        // minimum is set, and this raises the maximum if it was lower.
        BigDecimal result = metricNumber.multiply(new BigDecimal("0.0022046226"));     //pounds
        numberFormat.setMinimumFractionDigits(decalCount);
        britishValue = numberFormat.format(result);
        return britishValue;
    }

    @Override
    String britishToMetric(String sourceBritish) {
        BigDecimal britishNumber = new BigDecimal(sourceBritish);
        // 154 lb gives 69.85322498, printed "69.9" under the default format.
        BigDecimal result = britishNumber.multiply(new BigDecimal("0.45359237"));
        numberFormat.setMinimumFractionDigits(0);
        metricValue = numberFormat.format(result);
        return metricValue;
    }

    @Override
    String britishToMetricRounded(String sourceBritish, int decalCount) {
        BigDecimal britishNumber = new BigDecimal(sourceBritish);
        BigDecimal result = britishNumber.multiply(new BigDecimal("0.45359237")).setScale(decalCount, RoundingMode.HALF_UP);
        numberFormat.setMaximumFractionDigits(decalCount);
        numberFormat.setMinimumFractionDigits(decalCount);
        metricValue = numberFormat.format(result);
        return metricValue;
    }

    @Override
    String britishPoundsToKilograms(String sourceBritish, int decal) {
        BigDecimal britishNumber = new BigDecimal(sourceBritish);
        BigDecimal result = britishNumber.multiply(new BigDecimal("0.45359237"));
        // Only the minimum is set, so 154 lb with 2 prints "69.85" when the maximum was below 2,
        // and prints more digits if an earlier rounded call left the maximum higher.
        numberFormat.setMinimumFractionDigits(decal);
        metricValue = numberFormat.format(result);
        return metricValue;
    }

    @Override
    public String getUnitString(String unitType) {
        if (unitType.equals(UnitValue.MEASUREMENT_PREF_METRIC)) {
            return" kg";
        } else if (unitType.equals(UnitValue.MEASUREMENT_PREF_BRITISH)) {
            return " lb";
        }
        // Unknown types get a single space rather than an empty string.
        return " ";
    }

}
