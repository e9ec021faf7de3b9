/*
 * Holds an altitude and converts it between metres and feet with BigDecimal. Each result is
 * formatted with the inherited numberDecimalFormat and written back into the inherited valueMetric
 * or valueBritish field. The scaled variants round HALF_UP and also pin that shared format's
 * fraction digits. Those digits then carry over to later unscaled calls on the same object.
 */
package im.xingzhe.databinding.unit;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 海拔单位
 *
 */

public class AltitudeUnit extends Unit {



    public AltitudeUnit(String valueMetric) {
        super(valueMetric, "m");
    }

    public AltitudeUnit(String valueMetric, DecimalFormat decimalFormat) {
        super(valueMetric, "m", decimalFormat);
    }


    /**
     * 转化为公制
     *
     * @param valueBritish
     * @return
     */
    @Override
    String convertToMetric(String valueBritish) {
        // Converts feet to metres by the exact factor 0.3048, so "100" becomes 30.4800 before
        // formatting. A non-numeric string makes the BigDecimal constructor throw
        // NumberFormatException.
        BigDecimal valueToMit = new BigDecimal(valueBritish).multiply(new BigDecimal("0.3048"));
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
        BigDecimal valueToFt = new BigDecimal(valueMetric).multiply(new BigDecimal("3.280840"));
        valueBritish = numberDecimalFormat.format(valueToFt);
        return valueBritish;
    }

    @Override
    String convertToMetric(String valueBritish, int scale) {
        BigDecimal valueToMit = new BigDecimal(valueBritish).multiply(new BigDecimal("0.3048"));

        RoundingMode roundingMode = RoundingMode.HALF_UP;//表示四舍五入，可以选择其他舍值方式，例如去尾，等等.
        // Rounds HALF_UP at the given scale: 100 ft gives 30.4800, which becomes 30.5 at scale 1.
        // The format is then fixed at exactly one fraction digit.
        valueToMit = valueToMit.setScale(scale, roundingMode);
        numberDecimalFormat.setMaximumFractionDigits(scale);
        numberDecimalFormat.setMinimumFractionDigits(scale);
        valueMetric = numberDecimalFormat.format(valueToMit);

        return valueMetric;
    }

    @Override
    String convertToBritish(String valueMetric, int scale) {
        BigDecimal valueToFt = new BigDecimal(valueMetric).multiply(new BigDecimal("3.280840"));
        RoundingMode roundingMode = RoundingMode.HALF_UP;//表示四舍五入，可以选择其他舍值方式，例如去尾，等等.
        valueToFt = valueToFt.setScale(scale, roundingMode);
        numberDecimalFormat.setMaximumFractionDigits(scale);
        numberDecimalFormat.setMinimumFractionDigits(scale);
        valueBritish = numberDecimalFormat.format(valueToFt);
        return valueBritish;
    }



    @Override
    public String getUnitString(String unitType) {
        // "m" selects metres, "f" feet and anything else a single space. A null unitType throws
        // NullPointerException from equals.
        if (unitType.equals("m")) {
            return " m";
        } else if (unitType.equals("f")) {
            return " Ft";
        } else {
            return " ";
        }
    }




}
