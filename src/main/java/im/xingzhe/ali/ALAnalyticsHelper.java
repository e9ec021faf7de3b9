package im.xingzhe.ali;

import java.text.SimpleDateFormat;

public class ALAnalyticsHelper {

    /**
     * Formats timestamps as year-month-day and hour:minute:second on a 24-hour clock.
     */
    public static SimpleDateFormat BHV_DATETIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
