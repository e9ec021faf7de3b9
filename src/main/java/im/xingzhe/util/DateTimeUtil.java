/*
 * Converts between epoch milliseconds and display strings through a table of shared
 * SimpleDateFormat patterns, which format and parse pick by an integer type code. It also builds
 * elapsed-time text and relative "ago" labels, and compares calendar days. The formatters are
 * built without an explicit zone, so they start in the device's default time zone; format types 9
 * and 13 add the GMT+8 offset to the instant before formatting. The heat-radar helpers work from
 * local Calendar fields: the start of the current month, whole-day differences, and whether a
 * day's statistics count as settled. Parse failures print the stack trace and return 0.
 */
package im.xingzhe.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 系统时间显示工具类
 */

public class DateTimeUtil {

    /**
     * Public shared formatters. The numeric suffix is not the type code that selects them: format2
     * is type 7, and format13 to format15 are types 14 to 16.
     */
    public static SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat format2 = new SimpleDateFormat("H:mm:ss");
    public static SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    public static SimpleDateFormat format4 = new SimpleDateFormat("H:mm");
    public static SimpleDateFormat format5 = new SimpleDateFormat("mm:ss");
    public static SimpleDateFormat format6 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat format8 = new SimpleDateFormat("MM-dd HH:mm");
    public static SimpleDateFormat format10 = new SimpleDateFormat("MM月dd日 HH:mm");
    public static SimpleDateFormat format11 = new SimpleDateFormat("yyyy/MM/dd");
    public static SimpleDateFormat format12 = new SimpleDateFormat("yyyy.MM.dd");
    public static SimpleDateFormat format13 = new SimpleDateFormat("yyyy年MM月dd日");
    public static SimpleDateFormat format14 = new SimpleDateFormat("yy/MM/dd");
    public static SimpleDateFormat format15 = new SimpleDateFormat("MM-dd");
    /**
     * Used only for its fixed offset: getOffset(0) on GMT+8 gives 28,800,000 ms, which types 9 and
     * 13 add to the timestamp.
     */
    public static TimeZone timeZone = TimeZone.getTimeZone("GMT+8");

    /**
     * Renders a duration in milliseconds as [h:]mm:ss. Hours are not wrapped at 24 and are left
     * out when zero. Example: 3,725,000 ms gives hour 1, minute 2, second 5, so "1:02:05"; 65,000
     * ms gives "01:05".
     */
    private static String formatElapsed(long timeStamp){
        long second = (timeStamp/1000)%60;
        long minute = (timeStamp/(1000*60))%60;
        long hour = (timeStamp/(1000*60*60));
        StringBuilder sb = new StringBuilder();
        if (hour > 0) {
            sb.append(hour).append(":");
        }
        if (minute < 10) {
            sb.append(0).append(minute);
        } else {
            sb.append(minute);
        }

        sb.append(":");

        if (second < 10) {
            sb.append(0).append(second);
        } else {
            sb.append(second);
        }

        return sb.toString();
    }

    /**
     * Type 0, the full "yyyy-MM-dd HH:mm:ss" date and time.
     */
    public static String format(long timeStamp) {
        return format(timeStamp, 0);
    }

    /**
     * Type 2 treats timeStamp as a duration rather than an instant. Unknown type codes fall back
     * to type 0.
     */
    public static String format(long timeStamp, int type) {
        switch (type) {
            case 0:
                return format0.format(new Date(timeStamp));
            case 1:
                return format1.format(new Date(timeStamp));
            case 2:
                return formatElapsed(timeStamp);
            case 3:
                return format3.format(new Date(timeStamp));
            case 4:
                return format4.format(new Date(timeStamp));
            case 5:
                return format5.format(new Date(timeStamp));
            case 6:
                return format6.format(new Date(timeStamp));
            case 7:
                return format2.format(new Date(timeStamp));
            case 8:
                return format8.format(new Date(timeStamp));
            case 9:
                // The eight-hour shift is added on top of the device zone's own offset; on a
                // device set to UTC the text therefore reads as GMT+8 wall time.
                return format0.format(new Date(timeStamp + timeZone.getOffset(0)));
            case 10:
                return format10.format(new Date(timeStamp));
            case 11:
                return format11.format(new Date(timeStamp));
            case 12:
                return format12.format(new Date(timeStamp));
            case 13:
                // Same GMT+8 shift as type 9, but printed without seconds.
                return format6.format(new Date(timeStamp + timeZone.getOffset(0)));
            case 14:
                return format13.format(new Date(timeStamp));
            case 15:
                return format14.format(new Date(timeStamp));
            case 16:
                return format15.format(new Date(timeStamp));
            default:
                return format0.format(new Date(timeStamp));
        }
    }

    public static long parse(String timeStr) {
        return parse(timeStr, 0);
    }

    /**
     * Only types 0 to 3 have parsers, and any other code parses as type 0. Type 2 reads "H:mm:ss"
     * as a time on the epoch day in the default zone, so in a GMT+8 zone "1:00:00" yields
     * -25,200,000 ms.
     */
    public static long parse(String timeStr, int type) {
        try {
            switch (type) {
                case 0:
                    return format0.parse(timeStr).getTime();
                case 1:
                    return format1.parse(timeStr).getTime();
                case 2:
                    return format2.parse(timeStr).getTime();
                case 3:
                    return format3.parse(timeStr).getTime();
                default:
                    return format0.parse(timeStr).getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 格式化时间 x天/x小时/x分种/n秒
     * @param s 秒
     */
    public static String formatTime(long s) {
        // Picks the single largest whole unit and truncates the rest. Examples: 59 gives "59秒", 90
        // gives "1分种", 7,200 gives "2小时", and 200,000 is 3,333 minutes and then 55 hours, so "2天".
        long seconds = s;
        if (seconds < 60){
            return seconds + "秒";
        } else {
            int minutes = (int) (seconds / 60);
            if (minutes < 60){
                return minutes + "分种";
            } else {
                int hours = minutes / 60;
                if(hours < 24){
                    return hours + "小时";
                }else{
                    int days = hours / 24;
                    return days + "天";
                }
            }
        }
    }

    /**
     * @说明  获取给定时间与现在时间的前几分钟，前几小时，前几天，前几月，前几年
     */
    public static String getAgoTimeString(Date date) {
        // The difference is taken against the device clock at call time and truncated to whole
        // seconds.
        Date d = new Date();
        Calendar tmpCal = Calendar.getInstance();
        tmpCal.setTime(date);
        Date tmp = tmpCal.getTime();

        // 得到两个日期相差的秒数
        long diff = (d.getTime() - tmp.getTime()) / 1000;
        String str = null;
        if(diff < 60) {
            // Dates that are now or in the future never show zero or a negative count; they read
            // "1秒前".
            if (diff <= 0){
                diff = 1;
            }
            str = diff + "秒前";
        } else if(diff >= 60 && diff < 3600) {
            diff = diff / 60 > 0 ? (diff / 60) : 1;
            str = diff + "分钟前";
        } else if(diff >= 3600 && diff < 86400) {
            // Each band divides by its unit and truncates, so 5,000 s falls in the hour band and
            // gives "1小时前".
            diff = diff / 3600 > 0 ? (diff / 3600) : 1;
            str = diff + "小时前";
        } else if(diff >= 86400 && diff < 30 * 86400) {
            diff = diff / 86400 > 0 ? (diff / 86400) : 1;
            str = diff + "天前";
        } else if(diff >= 30 * 86400 && diff <= 365 * 86400) {
            // Months are fixed 30-day blocks, and this band includes exactly 365 days. So 365 days
            // gives 365/30, read as "12月前", while 366 days gives "1年前".
            diff = diff / (30 * 86400) > 0 ? (diff / (30 * 86400)) : 1;
            str = diff + "月前";
        } else {
            diff = diff / (365 * 86400) > 0 ? (diff / (365 * 86400)) : 1;
            str = diff + "年前";
        }
        return str;
    }

    // --------------------------------------------热力雷达------------------------------------------------------
    /**
     * 取得当前月份
     *
     * @return int
     */
    public static int getThisMonth() {
        // Calendar.MONTH is zero-based, so January returns 0.
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.MONTH);
    }

    /**
     * 获取当月第一天的毫秒值
     */
    public static long getMonthTime() {
        // Local midnight at the start of the current month, in the default zone.
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        cal.set(year, month, 1, 0, 0, 0);
        // set(year, month, day, h, m, s) leaves MILLISECOND at its current value, so it must be
        // cleared to get an exact boundary.
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime().getTime();
    }

    /**
     * 计算两个时间相差的天数
     */
    public static int getStartEndDay(long startTime, long endTime) {
        // Uses fixed 86,400,000 ms days, and integer division truncates toward zero. So 36 hours
        // gives 1, and an end before the start gives a negative count.
        int day = (int) ((endTime - startTime) / (1000 * 60 * 60 * 24));
        return day;
    }

    /**
     * 将字符串转换为时间毫秒数
     */
    public static long getMilliscond(String data) {
        // Makes a new formatter each call, with the same "yyyy.MM.dd" pattern as format12, giving
        // local midnight of that date. On a ParseException the trace is printed and 0 is returned.
        DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        try {
            return dateFormat.parse(data).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * 判断热力是否统计完成：结束日期为当天，或当前时间在0点至4点之间
     */
    public static boolean isHeatSettled(long endTime) {
        // Both dates are read as local calendar fields. HOUR_OF_DAY 0 to 4 covers 00:00 to 04:59,
        // so at 04:30 any endTime counts as settled; at 05:00 only an endTime on today's date
        // does.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(endTime));
        int endYear = calendar.get(Calendar.YEAR);
        int endMonth = calendar.get(Calendar.MONTH);
        int endDay = calendar.get(Calendar.DAY_OF_MONTH);
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        return (year == endYear && month == endMonth && day == endDay) || (hour >= 0 && hour <= 4);
    }

    /**
     * Compares local year, month and day of month, so 23:59 and 00:01 of the next day count as
     * different days though only two minutes apart. Argument order does not matter.
     */
    public static boolean isSameDay(long now, long last) {
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(now);
        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTimeInMillis(last);

        int nowYear = nowCalendar.get(Calendar.YEAR);
        int nowMonth = nowCalendar.get(Calendar.MONTH);
        int nowDay =  nowCalendar.get(Calendar.DAY_OF_MONTH);
        int lastYear = lastCalendar.get(Calendar.YEAR);
        int lastMonth = lastCalendar.get(Calendar.MONTH);
        int lastDay =  lastCalendar.get(Calendar.DAY_OF_MONTH);

        return nowYear == lastYear && nowMonth == lastMonth && nowDay == lastDay;
    }

    /**
     * Prints whether the current local hour is in the same 0 to 4 window that isHeatSettled uses.
     */
    public static void main(String[] args) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        System.out.println((hour >= 0 && hour <= 4)+ "");
    }
}
