/*
 * Converts between epoch-millisecond timestamps and display strings through a fixed set of shared
 * static SimpleDateFormat patterns, each chosen by an integer index. It also answers calendar
 * questions (same day, start of month, elapsed whole days) using Calendar in the device's default
 * zone, and builds relative strings such as "5分钟前". format and parse number their patterns
 * differently: parse index 2 uses "H:mm:ss", while format index 2 builds a duration string and
 * format index 7 uses "H:mm:ss". Parsing failures are caught and turned into a return value of 0.
 */
package im.xingzhe.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    /**
     * The formatters are created once and shared by every caller; none has a time zone set, so
     * each formats and parses in the JVM default zone. The numeric suffixes do not match the
     * selector values used by format and parse.
     */
    public static SimpleDateFormat format0  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat format1  = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat format2  = new SimpleDateFormat("H:mm:ss");
    public static SimpleDateFormat format3  = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    public static SimpleDateFormat format4  = new SimpleDateFormat("H:mm");
    public static SimpleDateFormat format5  = new SimpleDateFormat("mm:ss");
    public static SimpleDateFormat format6  = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat format8  = new SimpleDateFormat("MM-dd HH:mm");
    public static SimpleDateFormat format10 = new SimpleDateFormat("MM月dd日 HH:mm");
    public static SimpleDateFormat format11 = new SimpleDateFormat("yyyy/MM/dd");
    public static SimpleDateFormat format12 = new SimpleDateFormat("yyyy.MM.dd");
    public static SimpleDateFormat format13 = new SimpleDateFormat("yyyy年MM月dd日");
    public static SimpleDateFormat format14 = new SimpleDateFormat("yy/MM/dd");
    public static SimpleDateFormat format15 = new SimpleDateFormat("MM-dd");

    /**
     * Fixed UTC+8 zone; getOffset(0) on it yields 28,800,000 ms (8 hours), which cases 9 and 13 of
     * format add to the instant.
     */
    public static TimeZone timeZone         = TimeZone.getTimeZone("GMT+8");


    /**
     * Prints whether the current local hour lies in 0..4, the same window isHeatSettled treats as
     * after midnight.
     */
    public static void main(String[] args) {
        Calendar cal = Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        int toDay = cal.get(Calendar.DAY_OF_MONTH);
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        boolean b = hours>=0 && hours<=4;
        System.out.println(b + "");
    }

    public static String format(long time){
        return format(time, 0);
    }

    /**
     * Maps the selector i to a pattern; any value outside 0..16 falls back to "yyyy-MM-dd
     * HH:mm:ss".
     */
    public static String format(long time, int i){
        String result = "";
        switch (i){
            case 0:
                result = format0.format(new Date(time));
                break;
            case 1:
                result = format1.format(new Date(time));
                break;
            case 2:
                result = getHMS(time);
                break;
            case 3:
                result = format3.format(new Date(time));
                break;
            case 4:
                result = format4.format(new Date(time));
                break;
            case 5:
                result = format5.format(new Date(time));
                break;
            case 6:
                result = format6.format(new Date(time));
                break;
            case 7:
                result = format2.format(new Date(time));
                break;
            case 8:
                result = format8.format(new Date(time));
                break;
            case 9: // 转换成北京时区时间
                // Shifts the instant forward by 8 hours and then formats it in the formatter's own
                // zone, so the printed wall time is the default-zone time plus 8 hours.
                result = format0.format(new Date(time + timeZone.getOffset(0)));
                break;
            case 10:
                result = format10.format(new Date(time));
                break;
            case 11:
                result = format11.format(new Date(time));
                break;
            case 12:
                result = format12.format(new Date(time));
                break;
            case 13:
                // Same 8-hour shift as case 9, but printed without seconds.
                result = format6.format(new Date(time + timeZone.getOffset(0)));
                break;
            case 14:
                result = format13.format(new Date(time));
                break;
            case 15:
                result = format14.format(new Date(time));
                break;
            case 16:
                result = format15.format(new Date(time));
                break;
            default:
                result = format0.format(new Date(time));

        }
        return result;
    }

    /**
     * Treats time as a duration in milliseconds, not a date. For 3,725,000 ms: a = 3725, second =
     * 5, min = 62, hour = 1, min = 2, giving "1:02:05"; with no whole hour the prefix is dropped,
     * e.g. 125,000 ms gives "02:05".
     */
    private static String getHMS(long time){

        long a = time/1000;
        long second = a%60;
        long min = a/60;
        long hour = min/60;
        min = min%60;
        StringBuilder sb= new StringBuilder();
        if(hour > 0) {
            sb.append(hour);
            sb.append(":");
        }
        if(min < 10 )
        {
            sb.append(0);
            sb.append(min);
        }
        else {
            sb.append(min);
        }
        sb.append(":");
        if(second < 10 )
        {
            sb.append(0);
            sb.append(second);
        }
        else {
            sb.append(second);
        }
        return sb.toString();
    }



    public static long parse(String time){
        return parse(time, 0);
    }

    /**
     * Only selectors 0 to 3 are known; others parse as "yyyy-MM-dd HH:mm:ss". On any exception the
     * stack trace is printed and 0 is returned, so callers cannot tell a failed parse from the
     * epoch itself.
     */
    public static long parse(String time, int i){
        long result = 0;
        try{
            switch (i){
                case 0:
                    result = format0.parse(time).getTime();
                    break;
                case 1:
                    result = format1.parse(time).getTime();
                    break;
                case 2:
                    // "H:mm:ss" carries no date, so the result is that time of day on 1970-01-01
                    // in the default zone.
                    result = format2.parse(time).getTime();
                    break;
                case 3:
                    result = format3.parse(time).getTime();
                    break;
                default:
                    result = format0.parse(time).getTime();
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取本月1号0点的时间戳
     */
    public static long getMonthTime() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) ;
        calendar.set(calendar.get(Calendar.YEAR), month, 1, 0, 0, 0); //设置为1号,当前日期既为本月第一天
        // Calendar.set with six fields keeps the current milliseconds, so they must be cleared
        // separately to get an exact midnight.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime() ;
    }

    public static int getThisMonth(){
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based: January is 0.
        return calendar.get(Calendar.MONTH);
    }

    /**
     * @param date
     * 将时间戳类型变成X秒前，X分钟前....
     */
    public static String getAgoTimeString(Date date) {
        String unitString = "秒";
        Date dateNow = new Date();
        Calendar c = Calendar.getInstance();

        c.setTime(date);
        Date tmpDate = c.getTime();

        // A future date gives a negative s, which falls into the seconds branch and is shown as
        // 1秒前.
        long s = (dateNow.getTime() - tmpDate.getTime()) / 1000;//秒数
        long result = 0;
        if(s < 60){ // 1分钟之内, *秒
            unitString = "秒";
            result = s > 0 ? s : 1;
        }else if(s >= 60 && s < 60 * 60){// 1小时之内，*分钟
            result = s / 60;
            result = result > 0 ? result : 1;
            unitString = "分钟";
        }else if(s >= 60 * 60 && s < 24 * 60 * 60){// 1天之内, *小时
            result = s / (60 * 60);
            result = result > 0 ? result : 1;
            unitString = "小时";
        }else if(s >= 24 * 60 * 60 && s < 30 * 24 * 60 * 60){ // 1月之内, *天
            result = s / (24 * 60 * 60);
            result = result > 0 ? result : 1;
            unitString = "天";
        }else if(s >= 30 * 24 * 60 * 60 && s <= 365 * 24 * 60 * 60){ // 1年之内，*月
            result = s / (30 * 24 * 60 * 60);
            result = result > 0 ? result : 1;
            unitString = "月";
        }else {
            result = s / (365 * 24 * 60 * 60);
            result = result > 0 ? result : 1;
            unitString = "年";
        }
        return result + unitString + "前";
    }

    /**
     * 格式化时间（参数为秒数）
     */
    public static String formatTime(long second) {
        // Each unit is truncated rather than rounded and only the largest unit is shown: 3599
        // gives 59 minutes, and 90,000 gives 1500 minutes, then 25 hours, then 1 day.
        if (second < 60) {
            return second + "秒";
        }
        int minter = (int)(second / 60);
        if (minter < 60) {
            return minter + "分种";
        }
        int hour = minter / 60;
        if (hour < 24) {
            return hour + "小时";
        }
        int day = hour / 24;
        return day + "天";
    }

    public static boolean isSameDay(long time1, long time2){
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2);

        // Year, month and day are compared in the default zone, so two instants a few seconds
        // apart across local midnight are different days.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                calendar1.get(Calendar.DATE) == calendar2.get(Calendar.DATE);

    }

    public static long getMilliscond(String data) {
        // Uses the same pattern as format12, but creates a new formatter on each call; an
        // unparsable string returns 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        try {
            return sdf.parse(data).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * @return (end - start)的天数
     */
    public static int getStartEndDay(long start, long end){
        long diffTime = end - start;
        // Integer division truncates toward zero: 36 hours gives 1 day, and -36 hours gives -1.
        long diffDays = diffTime / (1000 * 60 * 60 * 24);
        return (int) diffDays;
    }

    public static boolean isHeatSettled(long endTime) {
        Calendar dataCali = Calendar.getInstance();
        dataCali.setTime(new Date(endTime));
        int dataYear = dataCali.get(Calendar.YEAR);
        int dataMonth = dataCali.get(Calendar.MONTH);
        int dataDay = dataCali.get(Calendar.DAY_OF_MONTH);

        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int nowDay = now.get(Calendar.DAY_OF_MONTH);

        int nowHour = now.get(Calendar.HOUR_OF_DAY);
        // True between 00:00 and 04:59 local time, whatever endTime is.
        boolean isAfterMidnight = nowHour>=0 && nowHour<=4;
        return (nowYear == dataYear &&
                nowMonth == dataMonth &&
                nowDay == dataDay) || isAfterMidnight;
    }

}
