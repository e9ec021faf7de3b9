package im.xingzhe.databinding.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A size in bytes as text in the largest unit that keeps it at 1 or more: B, KB, MB, GB, with
 * up to two decimals (1536 gives "1.5KB").
 */
public class FileSizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "0B";
        }
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US)).format(value) + UNITS[unit];
    }
}
