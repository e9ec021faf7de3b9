package im.xingzhe.util;

import android.app.Activity;
import android.graphics.Bitmap;

import im.xingzhe.model.database.IWorkout;
import im.xingzhe.view.ShareView;

/**
 * ShareUtil under the name that the older map screens use: shares a workout's map image through
 * the system's chooser (the share type "other").
 */
public class SnapshotShareUtil extends ShareUtil {

    public static void share(Activity activity, Bitmap bitmap, IWorkout workout, String from) {
        shareWorkout(activity, bitmap, workout, from, ShareView.TYPE_OTHER);
    }

    public static void share(Bitmap bitmap, IWorkout workout, Activity activity, String from) {
        share(activity, bitmap, workout, from);
    }
}
