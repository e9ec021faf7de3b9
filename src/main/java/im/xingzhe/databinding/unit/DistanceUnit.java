/*
 * Holds a distance and converts it between kilometres and miles with BigDecimal. Each result is
 * formatted with the inherited numberDecimalFormat and stored in the inherited valueMetric or
 * valueBritish field. The scaled variants here round the number but leave the format's
 * fraction-digit settings unchanged.
 */
package im.xingzhe.databinding.unit;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 距离单位
 *
 */

public class DistanceUnit extends Unit {

    public DistanceUnit(String valueMetric) {
        super(valueMetric, "m");
    }

    public DistanceUnit(String valueMetric, DecimalFormat decimalFormat) {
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
        // Converts miles to kilometres by 1.60934, so "10" becomes 16.09340 before formatting.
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
        try {
            // Converts kilometres to miles by 0.621371, so "10" gives 6.213710. This is the only
            // method in the class that catches a malformed number. It logs the error and returns
            // "" without touching valueBritish, while a null string still throws
            // NullPointerException.
            BigDecimal valueToFt = new BigDecimal(valueMetric).multiply(new BigDecimal("0.621371"));
            valueBritish = numberDecimalFormat.format(valueToFt);
            return valueBritish;
        }catch( NumberFormatException e){
            e.printStackTrace();
          return  "";
        }

    }

    @Override
    String convertToMetric(String valueBritish, int scale) {
        BigDecimal valueToMit = new BigDecimal(valueBritish).multiply(new BigDecimal("1.60934"));

        RoundingMode roundingMode = RoundingMode.HALF_UP;//表示四舍五入，可以选择其他舍值方式，例如去尾，等等.
        // The value is rounded HALF_UP to the scale first, so 16.09340 at scale 2 becomes 16.09.
        // How many of those digits appear then depends on numberDecimalFormat's current settings.
        valueToMit = valueToMit.setScale(scale, roundingMode);
        valueMetric = numberDecimalFormat.format(valueToMit);

        return valueMetric;
    }

    @Override
    String convertToBritish(String valueMetric, int scale) {
        BigDecimal valueToFt = new BigDecimal(valueMetric).multiply(new BigDecimal("0.621371"));
        RoundingMode roundingMode = RoundingMode.HALF_UP;//表示四舍五入，可以选择其他舍值方式，例如去尾，等等.
        valueToFt = valueToFt.setScale(scale, roundingMode);
        valueBritish = numberDecimalFormat.format(valueToFt);
        return valueBritish;
    }



    @Override
    public String getUnitString(String unitType) {
        // "m" gives the km suffix and "f" the miles suffix; any other type yields a single space.
        if (unitType.equals("m")) {
            return " km";
        } else if (unitType.equals("f")) {
            return " Mi";
        } else {
            return " ";
        }
    }




}
