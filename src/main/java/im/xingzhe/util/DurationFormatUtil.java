package im.xingzhe.util;

/**
 * Another name of DateUtil, with names for its duration and date patterns.
 */
public class DurationFormatUtil extends DateUtil {

    /**
     * A duration in milliseconds with one of DateUtil's patterns (2 gives h:mm:ss).
     */
    public static String formatDuration(long millis, int pattern) {
        return format(millis, pattern);
    }

    /**
     * The day of a time, as yyyy-MM-dd.
     */
    public static String formatDate(long time) {
        return format(time, 1);
    }
}
