package im.xingzhe.ble.sync;

import android.content.Context;
import android.content.Intent;

import im.xingzhe.ble.BiciCommandSender;
import im.xingzhe.model.WorkoutDisplay;
import im.xingzhe.model.database.RemoteServiceMap;
import im.xingzhe.model.database.Workout;

/**
 * Keeps a connected Bici (the older Bici link, ble/BleService) riding in step with the phone's
 * recording: once the phone's workout records (work status 17), the Bici is told to start riding,
 * once a workout; when the phone's workout ends, it is told to stop, through the link's command
 * receiver (receiver/BiciOptionReceiver).
 */
public class BiciSyncHelper {

    private static String syncedUuid;

    public static synchronized void updateSync(Context context, WorkoutDisplay workoutDisplay) {
        String uuid = workoutDisplay.getUuid();
        if (workoutDisplay.getWorkStatus() == Workout.STATUS_WORKING && uuid != null && !uuid.equals(syncedUuid)
                && RemoteServiceMap.isDeviceConnected(1)) {
            syncedUuid = uuid;
            BiciCommandSender.getInstance().sendStartRiding();
        }
    }

    public static synchronized void resetSync(Context context) {
        if (syncedUuid != null) {
            syncedUuid = null;
            context.sendBroadcast(new Intent("ACTION_BICI_SEND_STOP_WORKOUT").setPackage(context.getPackageName()));
        }
    }
}
