/*
 * Builds a default workout title by joining a date and time-of-day prefix with the sport name,
 * giving a title shaped like "<date> <morning> <Running>". The prefix is dropped when the workout
 * has no positive start time, and the sport name comes from the same code set as
 * SportTypeResUtil's drawable lookups.
 */
package im.xingzhe.util;

import android.content.Context;

import im.xingzhe.R;
import im.xingzhe.model.database.IWorkout;

import java.util.Calendar;

public class WorkoutTitleUtil {

    public static String buildWorkoutDefaultTitle(Context context, IWorkout workout) {
        // A start time of 0 or less yields an empty prefix, so the title is just the sport name.
        String prefixTitle = workout.getStartTime() > 0 ? buildDefaultTitlePrefix(context, workout.getStartTime()) : "";
        String typeTitle = buildDefaultTitleType(context, workout.getSport());
        String defaultTitle = prefixTitle+typeTitle;
        return defaultTitle;
    }

    public static String buildDefaultTitlePrefix(Context context, long startTime) {
        String prefix;
        String date = DateUtil.format(startTime, 1);
        // Calendar.getInstance() uses the device's default time zone, so the bucket follows local
        // time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours 0 to 5 map to before dawn, 6 to 11 to morning, 12 to 17 to afternoon, and 18 to 23
        // to night; a 14:30 start gives "<date> afternoon ". The trailing space separates the
        // prefix from the sport name.
        if (hour >= 0 && hour < 6) {
            prefix = date + " " + context.getString(R.string.before_dawn) + " ";
        } else if (hour >= 6 && hour < 12) {
            prefix = date + " " + context.getString(R.string.morning) + " ";
        } else if (hour >= 12 && hour < 18) {
            prefix = date + " " + context.getString(R.string.afternoon) + " ";
        } else {
            prefix = date + " " + context.getString(R.string.night) + " ";
        }

        return prefix;
    }

    public static String buildDefaultTitleType(Context context, int sportType) {
        String type;
        // Codes 11 and 12 fall to default here and read as cycling, unlike
        // SportTypeResUtil.getTypeTextRes, which has its own titles for them.
        switch (sportType) {
            case 8:
                type = context.getResources().getString(R.string.training);
                break;
            case 2:
                type = context.getResources().getString(R.string.running);
                break;
            case 1:
                type = context.getResources().getString(R.string.walking);
                break;
            case 6:
                type = context.getResources().getString(R.string.skiing);
                break;
            case 5:
                type = context.getResources().getString(R.string.swimming);
                break;
            case 0:
                type = context.getResources().getString(R.string.other_sport);
                break;
            default:
                type = context.getResources().getString(R.string.cycling);
        }

        return type;
    }

}
