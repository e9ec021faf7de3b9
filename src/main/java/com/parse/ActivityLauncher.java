package com.parse;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

/**
 * This helper class is for starting an activity together with the back stack of its parent activities.
 */
/* package */class ActivityLauncher {

    /**
     * Starts a chain of activities specified by an intent and inserts ancestors of its destination according to
     * parseActivity.
     *
     * @param context          The context.
     * @param parseActivity    The activity whose parent stack is added.
     * @param destinationIntent The intent of the activity that should be opened.
     */
    public static void startActivities(Context context, Class<? extends Activity> parseActivity, Intent destinationIntent) {
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);

        // Parents must be added before the destination so the destination ends on top and Back
        // walks up the parent chain. addParentStack reads the parent declared in the manifest for
        // parseActivity.
        taskStackBuilder.addParentStack(parseActivity);
        taskStackBuilder.addNextIntent(destinationIntent);
        taskStackBuilder.startActivities();
    }
}
