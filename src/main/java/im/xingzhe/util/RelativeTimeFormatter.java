/*
 * Turns a signed millisecond difference into a short Chinese relative-time phrase: negative values
 * take the "ago" suffixes, positive ones the "later" suffixes, and zero gives the "now" text.
 * format picks the unit from the absolute span through a ladder of thresholds and converts with
 * integer division.
 */
package im.xingzhe.util;

public class RelativeTimeFormatter {

    private static final long MILLIS_PER_MINUTE = 60000;
    private static final long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    private static final long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
    private static final long MILLIS_PER_WEEK = 7 * MILLIS_PER_DAY;
    private static final String NOW_TEXT = "现在";
    private static final String SECONDS_AGO_SUFFIX = " 秒前";
    private static final String MINUTES_AGO_SUFFIX = " 分钟前";
    private static final String HOURS_AGO_SUFFIX = " 小时前";
    private static final String DAYS_AGO_SUFFIX = " 天前";
    private static final String MONTHS_AGO_SUFFIX = " 月前";
    private static final String YEARS_AGO_SUFFIX = " 年前";

    private static final String YESTERDAY_TEXT = "昨天";

    private static final String SECONDS_LATER_SUFFIX = " 秒后";
    private static final String MINUTES_LATER_SUFFIX = " 分钟后";
    private static final String HOURS_LATER_SUFFIX = " 小时后";
    private static final String DAYS_LATER_SUFFIX = " 天后";
    private static final String MONTHS_LATER_SUFFIX = " 月后";
    private static final String YEARS_LATER_SUFFIX = " 年后";

    private static final String TOMORROW_TEXT = "明天";

    /**
     * Each converter truncates through the next smaller unit, so 90,000 ms gives 90 seconds, 1
     * minute and 0 hours.
     */
    private static long toDays(long date) {
        return toHours(date) / 24;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60;
    }

    /**
     * Months are fixed 30-day blocks and years 365-day blocks, not calendar units.
     */
    private static long toMonths(long date) {
        return toDays(date) / 30;
    }

    private static long toSeconds(long date) {
        return date / 1000;
    }

    private static long toYears(long date) {
        return toDays(date) / 365;
    }

    public static String format(long delta) {
        if (delta == 0) {
            return NOW_TEXT;
        }

        boolean past = delta < 0;
        long span = Math.abs(delta);

        if (span < MILLIS_PER_MINUTE) {
            //1分钟内
            long seconds = toSeconds(span);
            // The ternary keeps the count at least 1; for example -400 ms truncates to 0 seconds
            // and is shown as 1 with the past suffix.
            return (seconds > 0 ? seconds : 1) + (past ? SECONDS_AGO_SUFFIX : SECONDS_LATER_SUFFIX);
        }
        if (span < MILLIS_PER_HOUR) {
            //1小时内
            long minutes = toMinutes(span);
            return (minutes > 0 ? minutes : 1) + (past ? MINUTES_AGO_SUFFIX : MINUTES_LATER_SUFFIX);
        }
        if (span < MILLIS_PER_DAY) {
            //1天内
            long hours = toHours(span);
            return (hours > 0 ? hours : 1) + (past ? HOURS_AGO_SUFFIX : HOURS_LATER_SUFFIX);
        }
        // Example: 45 days passes this threshold and falls to months, giving 45 / 30 = 1.
        if (span < MILLIS_PER_DAY * 30) {
            //30天内
            long days = toDays(span);
            return (days > 0 ? days : 1) + (past ? DAYS_AGO_SUFFIX : DAYS_LATER_SUFFIX);
        }
        // The month branch ends at 48 weeks, 336 days; from there years are counted, and 336 / 365
        // = 0 is raised to 1.
        if (span < MILLIS_PER_WEEK * 48) {
            //1年内
            long months = toMonths(span);
            return (months > 0 ? months : 1) + (past ? MONTHS_AGO_SUFFIX : MONTHS_LATER_SUFFIX);
        } else {
            //超过1年
            long years = toYears(span);
            return (years > 0 ? years : 1) + (past ? YEARS_AGO_SUFFIX : YEARS_LATER_SUFFIX);
        }
    }


}
