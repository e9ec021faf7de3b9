/*
 * Turns the "workout_action" string extra into bus events: "start" posts SportOptionEvent(1),
 * "stop" posts SportOptionEvent(2), and any other value is only logged. Exceptions are logged and
 * not rethrown.
 */
package im.xingzhe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.xingzhe.model.event.SportOptionEvent;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.BusProvider;

public class WorkoutActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            try {
                BusProvider.getInstance().register(this);
                // The constant-first equals calls make a missing extra (null) match neither
                // branch.
                String action = intent.getStringExtra("workout_action");
                AppLog.d("WorkoutActionReceiver onReceive, workoutAction = " + action);
                if ("start".equals(action)) {
                    BusProvider.getInstance().post(new SportOptionEvent(1));
                } else if("stop".equals(action)) {
                    BusProvider.getInstance().post(new SportOptionEvent(2));
                }
            } catch (Exception e) {
                AppLog.e("WorkoutActionReceiver onReceive failed", e.toString());
            }
        }
    }
}
