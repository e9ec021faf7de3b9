package im.xingzhe.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Another name of CommonUtils, with a plain decimal format.
 */
public class FormatUtil extends CommonUtils {

    /**
     * Up to two decimals, trailing zeros dropped: 12.345 gives "12.35", 12.0 gives "12".
     */
    public static String formatDecimal(double value) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
