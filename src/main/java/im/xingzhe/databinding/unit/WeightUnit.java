/*
 * Converts weight between kilograms and pounds with the factors 0.45359237 kg per lb and 2.2046226
 * lb per kg, supplying the conversions that Unit's setUpValue methods call. Each conversion writes
 * the field it produces as well as returning it. It also changes the fraction-digit limits of the
 * shared numberDecimalFormat, so the digits of a result depend on which conversion ran before it.
 */
package im.xingzhe.databinding.unit;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 *
 * 英制磅-与公制千克，转换
 * <p>
 * 1磅 =0.45359237千克
 */
public class WeightUnit extends Unit {

    /**
     * Bounds in lb and kg whose top ends roughly match: 200 kg × 2.2046226 ≈ 440.9 lb.
     */
    public static float LegalBritishMinNum = 60;
    public static float LegalBritishMaxNum = 440;

    public static float LegalMetricMinNum = 30;
    public static float LegalMetricMaxNum = 200;


    /**
     * kg input with metric type, so construction runs convertToBritish(String) and fills
     * valueBritish.
     */
    public WeightUnit(String kgValue) {
        super(kgValue, MEASUREMENT_PREF_METRIC);
    }

    public WeightUnit(String kgValue, DecimalFormat numberDecimalFormat) {
        super(kgValue, MEASUREMENT_PREF_METRIC, numberDecimalFormat);
    }

    public WeightUnit(String bsKeyOrvalue, @UNIT_TYPE String typeValue, DecimalFormat numberDecimalFormat) {
        super(bsKeyOrvalue, typeValue, numberDecimalFormat);
    }

    /**
     * 英制转公制 千克
     *
     * @param sourceBritish
     * @return
     */
    String convertToMetric(String sourceBritish) {
        // Only the minimum is reset and the maximum keeps what the format holds, one by default,
        // so "150" → 68.0388555 → "68".
        BigDecimal igDecima1 = new BigDecimal(sourceBritish).multiply(new BigDecimal("0.45359237"));
        numberDecimalFormat.setMinimumFractionDigits(0);
        valueMetric = numberDecimalFormat.format(igDecima1);
        return valueMetric;
    }

    /**
     * 英制转公制 千克
     *
     * @param sourceBritish
     * @return
     */
    String convertToMetric(String sourceBritish, int valueDecl) {
        // Rounded HALF_UP and then formatted with exactly valueDecl digits: "150" with 2 →
        // 68.0388555 → "68.04".
        BigDecimal igDecima1 = (new BigDecimal(sourceBritish)).multiply(new BigDecimal("0.45359237")).setScale(valueDecl, BigDecimal.ROUND_HALF_UP);
        numberDecimalFormat.setMinimumFractionDigits(valueDecl);
        numberDecimalFormat.setMaximumFractionDigits(valueDecl);
        valueMetric = numberDecimalFormat.format(igDecima1);
        return valueMetric;
    }
    /**
     * 公制转英制 磅 LB
     *
     * @param sourceMetric
     * @return
     */
    String convertToBritish(String sourceMetric, int valueDecl) {
        // "70" with 1 → 154.323582 → "154.3". This leaves the format fixed at valueDecl digits for
        // later reads.
        BigDecimal igDecima1 = (new BigDecimal(sourceMetric)).multiply(new BigDecimal("2.2046226")).setScale(valueDecl,BigDecimal.ROUND_HALF_UP);
        numberDecimalFormat.setMinimumFractionDigits(valueDecl);
        numberDecimalFormat.setMaximumFractionDigits(valueDecl);
        valueBritish = numberDecimalFormat.format(igDecima1);
        return valueBritish;
    }

    /**
     * Uses the same factor as convertToMetric without pre-rounding, and only the minimum becomes
     * valueDecl, so with the default maximum "150" with 1 gives "68.0".
     */
    String convertToMetricLB2G(String sourceBritish, int valueDecl) {
        BigDecimal igDecima1 = new BigDecimal(sourceBritish).multiply(new BigDecimal("0.45359237"));
        numberDecimalFormat.setMinimumFractionDigits(valueDecl);
        valueMetric = numberDecimalFormat.format(igDecima1);
        return valueMetric;
    }


    /**
     * 公制转英制 磅 LB
     *
     * @param sourceMetric
     * @return
     */
    String convertToBritish(String sourceMetric) {
        // With the default one-digit maximum, "70" → 154.323582 → "154.3".
        BigDecimal igDecima1 = new BigDecimal(sourceMetric).multiply(new BigDecimal("2.2046226"));
        numberDecimalFormat.setMinimumFractionDigits(0);
        valueBritish = numberDecimalFormat.format(igDecima1);
        return valueBritish;
    }

    /**
     * "70000" with valueDecl 1 gives 154.323582, formatted as "154.3" with the default maximum.
     */
    String convertToBritishG2LB(String sourceMetricG,int valueDecl){
        // This factor is one thousandth of the one in convertToBritish.
        BigDecimal igDecima1 = new BigDecimal(sourceMetricG).multiply(new BigDecimal("0.0022046226"));
        numberDecimalFormat.setMinimumFractionDigits(valueDecl);
        valueBritish = numberDecimalFormat.format(igDecima1);
        return valueBritish;
    }

    /**
     * Any type other than "m" or "f" yields just a space, and a null type throws
     * NullPointerException.
     */
    public String getUnitString(String unitType) {
        if (unitType.equals(MEASUREMENT_PREF_METRIC)) {
            return UnitConstants.UNIT_CHAR_BLANK_SPACE + UnitConstants.UNIT_WEIGHT_KG;   //公制默认返回千克
        } else if (unitType.equals(MEASUREMENT_PREF_BRITISH)) {
            return UnitConstants.UNIT_CHAR_BLANK_SPACE + UnitConstants.UNIT_WEIGHT_LIBRA;   //英制返回单位磅
        }

        return UnitConstants.UNIT_CHAR_BLANK_SPACE;

    }
}
