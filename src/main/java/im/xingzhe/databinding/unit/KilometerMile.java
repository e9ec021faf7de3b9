/*
 * Converts distances between kilometres and miles with fixed factors, storing the results in the
 * inherited britishValue and metricValue strings. None of its methods changes the format's digit
 * limits, so every result follows the format as it was built, one decimal for the default.
 */
package im.xingzhe.databinding.unit;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class KilometerMile extends UnitValue {
    public KilometerMile(String valueMetric) {
        super(valueMetric,
                UnitValue.MEASUREMENT_PREF_METRIC);
    }

    public KilometerMile(String value, DecimalFormat numberFormat) {
        super(value,
                UnitValue.MEASUREMENT_PREF_METRIC,
                numberFormat);
    }

    @Override
    String metricToBritish(String sourceMetric) {

        // Non-numeric text is caught: "" is returned and britishValue keeps its former value. Null
        // still throws NullPointerException, since only NumberFormatException is caught.
        try {
            BigDecimal metricNumber = new BigDecimal(sourceMetric);
            BigDecimal result = metricNumber.multiply(new BigDecimal("0.621371"));
            britishValue = numberFormat.format(result);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
        return britishValue;
    }

    @Override
    String metricToBritishRounded(String sourceMetric, int decalCount) {
        BigDecimal metricNumber = new BigDecimal(sourceMetric);
        // The format's limits still apply after setScale: with the default format, 10 km at 2
        // places rounds to 6.21 but prints "6.2".
        BigDecimal result = metricNumber.multiply(new BigDecimal("0.621371")).setScale(decalCount, RoundingMode.HALF_UP);
        britishValue = numberFormat.format(result);
        return britishValue;
    }

    @Override
    String britishToMetric(String sourceBritish) {
        BigDecimal britishNumber = new BigDecimal(sourceBritish);
        // 10 mi gives 16.0934, printed "16.1" under the default format.
        BigDecimal result = britishNumber.multiply(new BigDecimal("1.60934"));
        metricValue = numberFormat.format(result);
        return metricValue;
    }

    @Override
    String britishToMetricRounded(String sourceBritish, int decalCount) {
        BigDecimal britishNumber = new BigDecimal(sourceBritish);
        BigDecimal result = britishNumber.multiply(new BigDecimal("1.60934")).setScale(decalCount, BigDecimal.ROUND_HALF_UP);
        metricValue = numberFormat.format(result);
        return metricValue;
    }

    @Override
    public String getUnitString(String unitType) {
        if (unitType.equals(UnitValue.MEASUREMENT_PREF_METRIC)) {
            return " km";
        } else if (unitType.equals(UnitValue.MEASUREMENT_PREF_BRITISH)) {
            return " Mi";
        }
        return " ";
    }
}
