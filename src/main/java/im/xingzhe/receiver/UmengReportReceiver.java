/*
 * Forwards error reports to the Umeng analytics SDK. A crash broadcast reports the Throwable
 * stored under "exception", and a custom-message broadcast reports the fixed string
 * "workout_daemon". Any other action, a null intent or a null action is ignored.
 */
package im.xingzhe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;

public class UmengReportReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();

            if (action == null) {
                return;
            }

            if ("ACTION_PROCESS_CRASH_RECEIVE".equals(action)) {
                Object errorObject = intent.getSerializableExtra("exception");

                // The instanceof check drops a missing or non-Throwable extra without reporting
                // anything.
                if (errorObject instanceof Throwable) {
                    MobclickAgent.reportError(App.getContext(), (Throwable) errorObject);
                }
            } else if ("ACTION_UMENG_CUSTOM_MESSAGE".equals(action)) {
                MobclickAgent.reportError(App.getContext(), "workout_daemon");
            }

        } catch (Exception e) {
            // A failure while handling the broadcast is itself reported to Umeng.
            MobclickAgent.reportError(App.getContext(), e);
        }
    }
}
