/*
 * Holds a body height and converts it between centimetres and inches. Extra helpers turn inches or
 * centimetres into feet, and feet into inches. Each method parses its string into a BigDecimal,
 * multiplies by a fixed factor, formats it with the inherited numberDecimalFormat and stores the
 * text in valueMetric or valueBritish. Each method also sets at least the format's minimum
 * fraction digits, and any limit it leaves alone stays as the previous call set it. The static
 * fields hold the accepted range for each unit.
 */
package im.xingzhe.databinding.unit;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 身高单位 公制 ： 英制
 * cm --> inch
 *
 */

public class HeightUnit extends Unit {

    public HeightUnit(String valueMetric) {
        super(valueMetric, "m");
    }

    public HeightUnit(String valueMetric, DecimalFormat decimalFormat) {
        super(valueMetric, "m", decimalFormat);
    }

    /**
     * Unlike the other two constructors, this one lets the caller choose the starting unit type
     * instead of "m".
     */
    public HeightUnit(String valueMetric, String unitType, DecimalFormat decimalFormat) {
        super(valueMetric, unitType, decimalFormat);
    }

    /**
     * 转换成公制
     *
     * @param valueBritish
     * @return
     */
    @Override
    String convertToMetric(String valueBritish, int point) {
        // Converts inches to centimetres with both fraction-digit limits fixed at point. For
        // example, "70" gives 177.80, which rounds HALF_UP to 178 at point 0.
        BigDecimal valueToMit = new BigDecimal(valueBritish).multiply(new BigDecimal("2.54"));
        numberDecimalFormat.setMaximumFractionDigits(point);//设置保留位数
        numberDecimalFormat.setMinimumFractionDigits(point);

        int scale = point;//设置位数
        RoundingMode roundingMode = RoundingMode.HALF_UP;//表示四舍五入，可以选择其他舍值方式，例如去尾，等等.
        valueToMit = valueToMit.setScale(scale, roundingMode);
        valueMetric = numberDecimalFormat.format(valueToMit);
        return valueMetric;
    }

    /**
     * 转换成英制
     *
     * @param valueMetric
     * @param point
     * @return
     */
    @Override
    String convertToBritish(String valueMetric, int point) {
        // Converts centimetres to inches by 0.39370079: "180" gives about 70.866, which point 1
        // turns into 70.9.
        BigDecimal valueToFt = new BigDecimal(valueMetric).multiply(new BigDecimal("0.39370079"));
        numberDecimalFormat.setMaximumFractionDigits(point);//设置保留位数
        numberDecimalFormat.setMinimumFractionDigits(point);

        int scale = point;//设置位数
        RoundingMode roundingMode = RoundingMode.HALF_UP;//表示四舍五入，可以选择其他舍值方式，例如去尾，等等.
        valueToFt = valueToFt.setScale(scale, roundingMode);
        valueBritish = numberDecimalFormat.format(valueToFt);
        return valueBritish;
    }

    /**
     * 转化为公制
     *
     * @param valueBritish
     * @return
     */
    @Override
    String convertToMetric(String valueBritish) {
        BigDecimal valueToMit = new BigDecimal(valueBritish).multiply(new BigDecimal("2.54"));
        // Only the minimum is reset to 0, so the maximum left by an earlier scaled call still
        // limits the digits shown.
        numberDecimalFormat.setMinimumFractionDigits(0);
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
        BigDecimal valueToFt = new BigDecimal(valueMetric).multiply(new BigDecimal("0.39370079"));
        numberDecimalFormat.setMinimumFractionDigits(0);
        valueBritish = numberDecimalFormat.format(valueToFt);
        return valueBritish;
    }


    @Override
    public String getUnitString(String unitType) {
        if (unitType.equals("m")) {
            return " cm";
        } else if (unitType.equals("f")) {
            return " in";
        } else {
            return "";
        }
    }

    /**
     * inch转Ft
     *
     * @param information
     * @return
     */
    public String inch2Ft(String information) {
        // Divides inches by 12 through the factor 0.08333333, so 72 in gives 5.99999976 rather
        // than exactly 6. At least two fraction digits are printed.
        BigDecimal valueToFt = new BigDecimal(information).multiply(new BigDecimal("0.08333333"));
        numberDecimalFormat.setMinimumFractionDigits(2);
        valueBritish = numberDecimalFormat.format(valueToFt);
        return valueBritish;

    }

    /**
     * Ft转inch
     *
     * @param information
     * @return
     */
    public String ft2Inch(String information) {
        // Multiplies by 12 exactly, so "6" ft becomes 72 in.
        BigDecimal valueToFt = new BigDecimal(information).multiply(new BigDecimal("12"));
        numberDecimalFormat.setMinimumFractionDigits(0);
        valueBritish = numberDecimalFormat.format(valueToFt);
        return valueBritish;

    }

    /**
     * cm 转 Ft
     *
     * @param information
     * @return
     */
    public String cm2Ft(String information) {
        // Converts centimetres straight to feet: "180" gives 5.905511820 before it is formatted
        // with at least two fraction digits.
        BigDecimal valueToFt = new BigDecimal(information).multiply(new BigDecimal("0.032808399"));
        numberDecimalFormat.setMinimumFractionDigits(2);
        valueBritish = numberDecimalFormat.format(valueToFt);
        return valueBritish;

    }

    //身高范围 inch 单位范围
    public static float LegalBritishMinNum = 20f;
    /**
     * The inch range runs from 20 to 90. These bounds are public and not final, so any assignment
     * to them changes the range for every caller.
     */
    public static float LegalBritishMaxNum = 90f;

    //身高范围 Ft
    public static float LegalBritishMinFTNum = 3f;
    public static float LegalBritishMaxFTNum = 10f;

    //身高范围  公制单位范围
    public static float LegalMetricMinNum = 50f;
    public static float LegalMetricMaxNum = 230f;




}
