package com.parse;

import im.xingzhe.util.AppLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

/**
 * A class for parsing and formatting dates in Parse's format.
 * <p />
 * Datetimes in Parse are formatted in a special ISO 8601 format and are always in UTC time.
 * <p />
 * Format: `yyyy-MM-dd'T'HH:mm:ss.SSS'Z'`
 * <p />
 * Example: `2011-08-21T18:02:52.249Z`
 * <p />
 * DateFormat is not thread safe, so all access goes through a lock.
 */
class DateFormatter {
    private static final String logTag = "ParseDateFormat";

    private static final DateFormatter instance = new DateFormatter();

    private final Object lock = new Object();
    private final DateFormat format;

    private DateFormatter() {
        // We want our dates to be in UTC, so we use a timezone with an offset of zero.
        format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The zero-offset zone makes the literal 'Z' in the pattern accurate. Locale.US keeps the
        // digits and separators independent of the device locale.
        format.setTimeZone(new SimpleTimeZone(0, "GMT"));
    }

    public static DateFormatter getInstance() {
        return instance;
    }

    String format(Date date) {
        synchronized (lock) {
            return format.format(date);
        }
    }

    Date parse(String dateString) {
        // The lock is required for parse as well as format, because parsing also mutates the
        // shared DateFormat state.
        synchronized (lock) {
            try {
                return format.parse(dateString);
            } catch (java.text.ParseException exception) {
                AppLog.d(logTag, "could not parse date: " + dateString, exception);
                return null;
            }
        }
    }
}
