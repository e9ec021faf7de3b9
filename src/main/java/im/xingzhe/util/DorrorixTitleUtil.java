/*
 * Builds a default title for a Dorrorix record by joining a date prefix, a time-of-day word picked
 * from the creation hour, and a localized sport name. The prefix always ends in a space, so the
 * sport name can be appended directly.
 */
package im.xingzhe.util;

import android.content.Context;

import im.xingzhe.R;
import im.xingzhe.model.database.Dorrorix;

import java.util.Calendar;

public class DorrorixTitleUtil {

    public static String buildDorrorixDefaultTitle(Context context, Dorrorix dorrorix) {
        return buildDefaultTitlePrefix(dorrorix) + buildDefaultTitleType(context, dorrorix);
    }

    public static String buildDefaultTitlePrefix(Dorrorix dorrorix) {
        String datePrefix = DateUtil.format(dorrorix.getCreateTime(), 1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dorrorix.getCreateTime());

        // Hour buckets are 0–5, 6–11, 12–17 and 18–23. Calendar.getInstance uses the device's
        // default time zone, so the bucket follows local time. For example, a record created at
        // 14:30 local time gets the afternoon word.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 0 && hour < 6)
            return datePrefix + " 凌晨 ";
        else if (hour >= 6 && hour < 12)
            return datePrefix + " 上午 ";
        else if (hour >= 12 && hour < 18)
            return datePrefix + " 下午 ";
        else
            return datePrefix + " 晚上 ";

    }

    /**
     * Sport codes 1, 2 and 3 map to the walking, running and cycling strings. Any other code, such
     * as 0 or a negative value, falls through to the generic other-sport string.
     */
    public static String buildDefaultTitleType(Context context, Dorrorix dorrorix) {
        int sportType = dorrorix.getSport();
        switch (sportType) {
            case 1: {
                return context.getResources().getString(R.string.walking);
            }
            case 2: {
                return context.getResources().getString(R.string.running);
            }
            case 3: {
                return context.getResources().getString(R.string.cycling);
            }
            default:
                break;
        }
        return context.getResources().getString(R.string.other_sport);
    }

}
