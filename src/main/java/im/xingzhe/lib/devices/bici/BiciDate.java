/*
 * Converts between epoch milliseconds and the device's packed 32-bit UTC date, and formats
 * timestamps for display in the default time zone.
 */
package im.xingzhe.lib.devices.bici;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class BiciDate {

    private static DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 获取格式化后的日期字符串.
     * @param type 类型, 所有类型均返回yyyy-MM-dd HH:mm:ss
     * @param dateTime 时间戳
     * @return        格式化后的日期字符串
     */
    public static String getFormatDate(int type, long dateTime) {
        String s;
        switch (type) {
            case 0:
                s = format1.format(new Date(dateTime));
                break;
            default:
                s = format1.format(new Date(dateTime));
                break;
        }
        return s;
    }

    public static long biciDateToTimestamp(int bkTime) {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Layout from the low bits: second 6, minute 6, hour 5, day 5, month 4 (1-based), year
        // minus 2014 in 6 bits; masking with 0xFFFFFFFFL makes the top shift unsigned, so offsets
        // 32 to 63 stay positive.
        int year = ((int)((bkTime & 0xFFFFFFFFL) >> 26)) + 2014;
        int month = ((bkTime >> 22) & 0x0F) - 1;
        int day = (bkTime >> 17) & 0x1F;
        int hour = (bkTime >> 12) & 0x1F;
        int minute = (bkTime >> 6) & 0x3F;
        int second = bkTime & 0x3F;
        c.set(year, month, day, hour, minute, second);
        // Calendar.getInstance starts from the current time, so milliseconds are cleared to make
        // the result exact.
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static int timestampToBiciDate(long timestamp) {
        TimeZone utc = TimeZone.getTimeZone("UTC");
        Calendar c = Calendar.getInstance();
        c.setTimeZone(utc);
        c.setTimeInMillis(timestamp);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        // 2015-03-05 10:20:30 UTC packs as (1<<26)+(3<<22)+(5<<17)+(10<<12)+(20<<6)+30 = 80389406.
        return (int)(
                second +
                (minute << 6) +
                (hour << 12) +
                (day << 17) +
                ((month + 1) << 22) +
                ((year - 2014) << 26) & 0xFFFFFFFFL
        );
    }
}
