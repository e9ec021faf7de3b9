/*
 * Builds a default workout title from a prefix of date plus a time-of-day word, followed by the
 * sport type's string resource.
 */
package im.xingzhe.util;

import android.content.Context;

import im.xingzhe.R;
import im.xingzhe.model.database.IWorkout;

import java.util.Calendar;

public class WorkoutTitleBuilder {

	/**
	 * 创建运动自适默认标题
	 */
	public static String buildDefaultTitlePrefix(Context context,
			long startTime) {

		String result = "";
		
		String dateStr = DateTimeUtil.format(startTime, 1);
		
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(startTime);
		int hour_of_day = now.get(Calendar.HOUR_OF_DAY);

		// Hours use the default time zone: 0-5 before_dawn, 6-11 morning, 12-17 afternoon and
		// 18-23 night, so a 14:30 start gets afternoon.
		if (hour_of_day >= 0 && hour_of_day < 6) {
			result = dateStr+" "+context.getString(R.string.before_dawn)+" ";
		} else if (hour_of_day >= 6 && hour_of_day < 12) {
			result = dateStr+" "+context.getString(R.string.morning)+" ";
		} else if (hour_of_day >= 12 && hour_of_day < 18) {
			result = dateStr+" "+context.getString(R.string.afternoon)+" ";
		} else {
			result = dateStr+" "+context.getString(R.string.night)+" ";
		}

		return result;
	}

	public static String buildDefaultTitleType(Context context, int sportType) {
		return context.getString(SportTypeResources.getTypeTextRes(sportType));
	}

	public static String buildWorkoutDefaultTitle(Context context, IWorkout workout) {

		String str = "";

		// A start time of zero or less skips the prefix, leaving only the sport type. The prefix's
		// trailing space separates the two parts.
		if (workout.getStartTime() > 0) {
			str += buildDefaultTitlePrefix(context, workout.getStartTime());
		}

		String typeStr = buildDefaultTitleType(context, workout.getSport());
		str += typeStr;

		return str;
	}
}
