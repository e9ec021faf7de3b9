package im.xingzhe.util;

import android.app.Activity;
import android.graphics.Bitmap;

import im.xingzhe.model.database.IWorkout;

/**
 * Another name of ShareUtil, with the names the map screens use for sharing a workout's image.
 */
public class ShareHelper extends ShareUtil {

    public static void share(Activity activity, Bitmap bitmap, IWorkout workout, String from, int shareType) {
        shareWorkout(activity, bitmap, workout, from, shareType);
    }

    public static void shareTo(Activity activity, Bitmap bitmap, IWorkout workout, String from, int shareType) {
        shareWorkout(activity, bitmap, workout, from, shareType);
    }
}
