package im.xingzhe.databinding.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number texts of the data-bound screens: distances (getFormatDistance takes metres, the others the unit
 * the caller converted them to), speeds and counts. The decimal separator is always '.'.
 */
public class NumberFormatUtils {

    private static final DecimalFormatSymbols SYMBOLS = new DecimalFormatSymbols(Locale.US);

    /** The format handed to the unit classes (KilometerMile ...) for their values: two decimals. */
    public static DecimalFormat decimalFormat = format("0.00");

    private static DecimalFormat format(String pattern) {
        DecimalFormat df = new DecimalFormat(pattern, SYMBOLS);
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df;
    }

    /** Metres as kilometres with two decimals, as CommonUtils.getFormatDistance: 1650 gives "1.65". */
    public static String getFormatDistance(double meters) {
        return format("0.00").format(meters / 1000);
    }

    /** A distance with at most two decimals and no trailing zeros, e.g. 12.5 gives "12.5". */
    public static String getNormalFormatDistance(double distance) {
        return format("0.##").format(distance);
    }

    /** A distance with one decimal, e.g. 12.35 gives "12.4". */
    public static String getADecimalFormatDistance(double distance) {
        return format("0.0").format(distance);
    }

    /** A speed with one decimal, e.g. 25.06 gives "25.1". */
    public static String getNormalFormatSpeed(double speed) {
        return format("0.0").format(speed);
    }

    /** Below 1000 the count as it is; from 1000 up in thousands with one decimal and "k" (1530 gives "1.5k"). */
    public static String formatFriendCount(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        return format("#0.0").format(count / 1000.0) + "k";
    }
}
