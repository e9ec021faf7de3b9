package im.xingzhe.ali;

import com.alibaba.sdk.android.man.MANAnalytics;
import com.alibaba.sdk.android.man.MANServiceProvider;

import java.text.SimpleDateFormat;

public class ALAnalyticsHelper {

    /**
     * Formats timestamps as year-month-day and hour:minute:second on a 24-hour clock.
     */
    public static SimpleDateFormat BHV_DATETIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * The mobile analytics client, which logins report the signed-in account to.
     */
    public static MANAnalytics getNAnalytics() {
        return MANServiceProvider.getService().getMANAnalytics();
    }
}
