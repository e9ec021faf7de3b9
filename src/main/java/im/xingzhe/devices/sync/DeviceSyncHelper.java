/*
 * Starts SyncTaskService with task id 1 and the given workout id; an exception from startService
 * is printed and not rethrown.
 */
package im.xingzhe.devices.sync;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import im.xingzhe.service.SyncTaskService;

public class DeviceSyncHelper {
    public static void syncWorkoutWithId(Context context, long workoutId){
        Intent syncIntent = new Intent(context, SyncTaskService.class);
        syncIntent.putExtra("sync_task_id", 1);
        syncIntent.putExtra("workout_id", 1);
        // The intent first carries workout_id 1; only when resolveActivity returns a component is
        // the real id put in and the service started, otherwise nothing is sent.
        ComponentName name = syncIntent.resolveActivity(context.getPackageManager());
        if (name != null) {
            syncIntent.putExtra("workout_id", workoutId);
            try {
                context.startService(syncIntent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
