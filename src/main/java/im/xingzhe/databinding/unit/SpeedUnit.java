/*
 * Holds a speed and converts it between km/h and mph with BigDecimal, plus one conversion from mph
 * to whole centimetres per second. Results are formatted with the inherited numberDecimalFormat
 * and stored in the inherited valueMetric or valueBritish field. The scaled variants round HALF_UP
 * and pin that shared format's fraction digits. Later unscaled calls then inherit those digits.
 */
package im.xingzhe.databinding.unit;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 速度单位 英制 ： 公制
 * MiHi ： KmHi
 *
 */

public class SpeedUnit extends Unit {


    public SpeedUnit(String valueMetric) {
        super(valueMetric, "m");
    }

    public SpeedUnit(String valueMetric, DecimalFormat decimalFormat) {
        super(valueMetric, "m", decimalFormat);
    }

    public SpeedUnit(String valueMetric, String unitType, DecimalFormat decimalFormat) {
        super(valueMetric, unitType, decimalFormat);
    }


    /**
     * 转化为公制
     *
     * @param valueBritish
     * @return
     */
    @Override
    String convertToMetric(String valueBritish) {
        // Converts mph to km/h by 1.60934, so "20" becomes 32.18680 before formatting.
        BigDecimal valueToMit = new BigDecimal(valueBritish).multiply(new BigDecimal("1.60934"));
        valueMetric = numberDecimalFormat.format(valueToMit);
        return valueMetric;
    }

    /**
     * 转换成英制
     *
     * @param valueMetric
     * @return
     */
    @Override
    String convertToBritish(String valueMetric) {
        BigDecimal valueToFt = new BigDecimal(valueMetric).multiply(new BigDecimal("0.621371"));
        valueBritish = numberDecimalFormat.format(valueToFt);
        return valueBritish;
    }

    @Override
    String convertToMetric(String valueBritish, int scale) {
        BigDecimal valueToMit = new BigDecimal(valueBritish).multiply(new BigDecimal("1.60934"));
        RoundingMode roundingMode = RoundingMode.HALF_UP;//表示四舍五入，可以选择其他舍值方式，例如去尾，等等.
        // Rounds before formatting, so 32.18680 at scale 1 becomes 32.2 and prints with exactly
        // one fraction digit.
        valueToMit = valueToMit.setScale(scale, roundingMode);
        numberDecimalFormat.setMaximumFractionDigits(scale);
        numberDecimalFormat.setMinimumFractionDigits(scale);
        valueMetric = numberDecimalFormat.format(valueToMit);

        return valueMetric;
    }

    @Override
    String convertToBritish(String valueMetric, int scale) {
        BigDecimal valueToFt = new BigDecimal(valueMetric).multiply(new BigDecimal("0.621371"));
        RoundingMode roundingMode = RoundingMode.HALF_UP;//表示四舍五入，可以选择其他舍值方式，例如去尾，等等.
        valueToFt = valueToFt.setScale(scale, roundingMode);
        numberDecimalFormat.setMaximumFractionDigits(scale);
        numberDecimalFormat.setMinimumFractionDigits(scale);
        valueBritish = numberDecimalFormat.format(valueToFt);
        return valueBritish;
    }

    /**
     * 转化为公制
     * 英制 Mi/H 转成 cm/s
     *
     * @param britishString
     * @return
     */
    @Override
    String convertToMetricSpeedMiHi2cmS(String britishString) {
        //1mi = 1.6KM   1KM/h = 5/18M/s   1M = 100cm
        String result = "" + ((new BigDecimal(britishString).multiply(new BigDecimal("1.60934"))).multiply(new BigDecimal("5"))).divide(new BigDecimal("18"), 6, BigDecimal.ROUND_HALF_UP)
                .multiply(new BigDecimal("100")).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        // The result is mph × 1.60934 × 5 ÷ 18, kept to 6 places, then × 100 and rounded to a
        // whole number. For 10 mph the steps are 16.0934, 80.467, 4.470389 and 447.0389, giving
        // "447". The result is built from an int without the formatter, so it never has a decimal
        // point.
        valueMetric = result;
        return valueMetric;
    }


    @Override
    public String getUnitString(String unitType) {
        String SpeedUnitString = "";
        // unitType is compared with equals, so a null type throws NullPointerException instead of
        // falling through to the space suffix.
        if (unitType.equals("m")) {
            SpeedUnitString = " km/h";
        } else if (unitType.equals("f")) {
            SpeedUnitString = " MPH";
        } else {
            SpeedUnitString = " ";
        }
        return SpeedUnitString;
    }

    /**
     * Public, non-final float bounds: 30 to 220 for the British range and 15 to 100 for the metric
     * range.
     */
    public static float LegalBritishMinNum = 30f;
    public static float LegalBritishMaxNum = 220f;

    public static float LegalMetricMinNum = 15f;
    public static float LegalMetricMaxNum = 100f;


}
