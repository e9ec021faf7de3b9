/*
 * Handles screen-off, screen-on and boot-completed broadcasts by starting LockScreenActivity for
 * each of those three actions; other actions are only logged.
 */
package im.xingzhe.lockscreen;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.xingzhe.App;
import im.xingzhe.util.Log;

public class LockscreenIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("LockscreenIntentReceiver onReceive ====== " + context + " , action = " + intent.getAction());
        //锁屏
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            start_lockscreen(context);
        }
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            start_lockscreen(context);
        }
        //监听开机启动事件
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            start_lockscreen(context);
        }

    }

    private void start_lockscreen(Context context) {
        Intent i = new Intent(context, LockScreenActivity.class);
        // NEW_TASK is needed because the receiver's Context is not an Activity, and Android
        // refuses such launches without it.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * 禁用系统默认锁屏
     */
    private void disableKeyguard() {
        // Takes a keyguard lock tagged "IN" from the app-wide context and uses it to disable the
        // system keyguard.
        KeyguardManager mKeyguardManager = (KeyguardManager) App.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock mKeyguardLock = mKeyguardManager.newKeyguardLock("IN");
        mKeyguardLock.disableKeyguard();
    }
}
