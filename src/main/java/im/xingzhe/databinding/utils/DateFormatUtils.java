package im.xingzhe.databinding.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the data-bound screens as text, by pattern number: 0 date and time, 1 date, 2 time of
 * day, 16 the compact digits "yyyyMMddHHmmss" that some records carry.
 */
public class DateFormatUtils {

    private static String pattern(int type) {
        switch (type) {
            case 1:
                return "yyyy-MM-dd";
            case 2:
                return "HH:mm:ss";
            case 16:
                return "yyyyMMddHHmmss";
            default:
                return "yyyy-MM-dd HH:mm:ss";
        }
    }

    public static String format(long timeMillis, int type) {
        return format(new Date(timeMillis), type);
    }

    public static String format(Date date, int type) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern(type), Locale.getDefault()).format(date);
    }

    /** The date that the text gives under the pattern, or null when it does not match. */
    public static Date parse(String text, int type) {
        try {
            return new SimpleDateFormat(pattern(type), Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
