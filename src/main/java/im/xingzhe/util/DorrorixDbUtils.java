package im.xingzhe.util;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * DorrorixUtil under the names of the route list and route info screens.
 */
public class DorrorixDbUtils extends DorrorixUtil {

    /**
     * Offers the ways of making a route (DorrorixUtil.showDorrorixCreateDialog), without the GPX
     * file picker that newer screens register.
     */
    public static void createDorrorix(Context context, Activity activity, Fragment fragment, int requestCode) {
        showDorrorixCreateDialog(context, activity, fragment, requestCode, null);
    }

    /** Tells the user where a saved route is found. */
    public static void onDorrorixSaved(Context context) {
        showDialogForCreatedDorrorix(context);
    }

    public static void notifyDownloaded(Context context) {
        showDialogForDownloadedDorrorix(context);
    }

    public static void notifyCollected(Context context) {
        showDialogForCollectedDorrorix(context);
    }

    /** Reports to the server how a route was used. */
    public static void recordUsage(long routeId, int behavior) {
        uploadDorrorixUseBehavior(routeId, behavior);
    }
}
