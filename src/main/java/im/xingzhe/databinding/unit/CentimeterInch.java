/*
 * Converts lengths between centimetres and inches, with extra feet helpers, by multiplying a
 * BigDecimal by a fixed factor and formatting the product with the inherited numberFormat. The
 * base constructor calls setUpValue, which reaches metricToBritish or britishToMetric here, so
 * both stored strings are filled once the object is built. Each method changes digit settings on
 * the one shared numberFormat and leaves them changed. A plain conversion therefore prints with
 * whatever maximum an earlier rounded call left behind.
 */
package im.xingzhe.databinding.unit;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CentimeterInch extends UnitValue {

    /**
     * Bounds for metric values, 50 to 230; static, so one copy is shared by every instance.
     */
    public static float LegalMetricMaxNum = 230;
    public static float LegalMetricMinNum = 50;

    /**
     * Bounds for a feet value, 3 to 10, followed by bounds for the British value, 20 to 90.
     */
    public static float LegalBritishMaxFTNum = 10;
    public static float LegalBritishMinFTNum = 3;
    public static float LegalBritishMaxNum = 90;
    public static float LegalBritishMinNum = 20;

    public CentimeterInch(String valueMetric) {
        super(valueMetric,
                UnitValue.MEASUREMENT_PREF_METRIC);
    }

    public CentimeterInch(String value, DecimalFormat numberFormat) {
        super(value,
                UnitValue.MEASUREMENT_PREF_METRIC,
                numberFormat);
    }

    public CentimeterInch(String valueMetric, String type, DecimalFormat numberFormat) {
        super(valueMetric, type, numberFormat);
    }

    @Override
    String metricToBritish(String sourceMetric) {
        BigDecimal metricNumber = new BigDecimal(sourceMetric);
        BigDecimal result = metricNumber.multiply(new BigDecimal("0.39370079"));  // inch
        // Only the minimum is cleared and the maximum stays as the format holds it, so with the
        // default "0.0" format 170 cm gives 66.9291343 and prints "66.9".
        numberFormat.setMinimumFractionDigits(0);
        britishValue = numberFormat.format(result);
        return britishValue;
    }

    @Override
    String metricToBritishRounded(String sourceMetric, int decalCount) {
        BigDecimal metricNumber = new BigDecimal(sourceMetric);
        BigDecimal result = metricNumber.multiply(new BigDecimal("0.39370079"));    // inch
        // Both limits are pinned so the text shows exactly decalCount digits: 170 cm with 1 gives
        // "66.9", and with 0 it gives "67".
        numberFormat.setMaximumFractionDigits(decalCount);
        numberFormat.setMinimumFractionDigits(decalCount);
        result = result.setScale(decalCount, RoundingMode.HALF_UP);
        britishValue = numberFormat.format(result);
        return britishValue;
    }

    public String cm2Ft(String cmValue) {
        BigDecimal metricNumber = new BigDecimal(cmValue);
        BigDecimal result = metricNumber.multiply(new BigDecimal("0.032808399"));   // Feet
        // Raising the minimum to 2 also lifts a lower maximum to 2, so with the default format 180
        // cm gives 5.90551182 and prints "5.91".
        numberFormat.setMinimumFractionDigits(2);
        britishValue = numberFormat.format(result);
        return britishValue;
    }

    @Override
    String britishToMetric(String sourceBritish) {
        BigDecimal britishNumber = new BigDecimal(sourceBritish);
        BigDecimal result = britishNumber.multiply(new BigDecimal("2.54")); // cm
        // 70 in gives 177.80, printed "177.8" under the default format.
        numberFormat.setMinimumFractionDigits(0);
        metricValue = numberFormat.format(result);
        return metricValue;
    }

    @Override
    String britishToMetricRounded(String sourceBritish, int decalCount) {
        BigDecimal britishNumber = new BigDecimal(sourceBritish);
        BigDecimal result = britishNumber.multiply(new BigDecimal("2.54")); // cm
        numberFormat.setMaximumFractionDigits(decalCount);
        numberFormat.setMinimumFractionDigits(decalCount);
        result = result.setScale(decalCount, RoundingMode.HALF_UP);
        metricValue = numberFormat.format(result);
        return metricValue;
    }

    public String ft2Inch(String inchValue) {
        BigDecimal metricNumber = new BigDecimal(inchValue);
        // Multiplies by 12 with no fraction minimum, so 6 gives "72".
        BigDecimal result = metricNumber.multiply(new BigDecimal("12"));    // inch
        numberFormat.setMinimumFractionDigits(0);
        britishValue = numberFormat.format(result);
        return britishValue;
    }

    @Override
    public String getUnitString(String unitType) {
        if (unitType.equals(UnitValue.MEASUREMENT_PREF_METRIC)) {
            return " cm";
        } else if (unitType.equals(UnitValue.MEASUREMENT_PREF_BRITISH)) {
            return " in";
        }
        // Types other than "m" and "f" get an empty suffix, where the other unit classes return a
        // single space.
        return "";
    }

    public String inch2Ft(String ftValue) {
        BigDecimal metricNumber = new BigDecimal(ftValue);
        // The factor is 1/12 cut to eight places, so 72 gives 5.99999976, which prints "6.00" when
        // the maximum is 2.
        BigDecimal result = metricNumber.multiply(new BigDecimal("0.08333333"));    // feet
        numberFormat.setMinimumFractionDigits(2);
        britishValue = numberFormat.format(result);
        return britishValue;
    }

}
