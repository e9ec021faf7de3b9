/*
 * Speed threshold alarm. checkSpeed compares a speed against a limit stored in metres per second
 * and starts or stops a sound delegate plus an alert vibration; setAlertEnable(false) silences
 * both.
 */
package im.xingzhe.calc.notify;

import android.content.Context;

import androidx.annotation.RawRes;

public class SpeedAlert {
    private Context context;
    private AlertControlDelegate alertControlDelegate;
    private boolean alertEnable;
    private double alertValue;

    public SpeedAlert(Context context, @RawRes int alarmSoundId) {
        this.context = context;
        this.alertControlDelegate = new AlertControlDelegate(context, alarmSoundId);
    }

    public void checkSpeed(double speed) {
        if (!alertEnable) { //未进行速度报警检查
            return;
        }

        if (speed >= alertValue) {
            play();
        } else {
            stop();
        }
    }

    public void play() {
        // Skips the delegate while its stream id is set, so repeated readings above the limit do
        // not restart the sound until stop resets it. The vibration is still requested each time.
        if (alertControlDelegate != null && !alertControlDelegate.isPlaying()) {
            alertControlDelegate.play();
        }
        VibratorHelper.vibrate(context, VibratorHelper.VIBRATE_ALERT_PATTERN, 0);
    }

    public void release() {
        if (alertControlDelegate != null) {
            alertControlDelegate.release();
            this.alertControlDelegate = null;
        }

        VibratorHelper.cancel(context);
    }

    public void setAlertEnable(boolean enable) {
        alertEnable = enable;
        if (!enable) {
            if (alertControlDelegate != null) {
                alertControlDelegate.stop();
            }

            VibratorHelper.cancel(context);
        }
    }

    /**
     * Example: 36 km/h is stored as 10.0, so a speed of 10.5 alerts.
     */
    public void setAlertValue(int alertValuedKmh) {
        // 3.6 千米/小时 = 3.6 * 1000 / 3600 米/秒
        this.alertValue = alertValuedKmh / 3.6d;
    }

    public void stop() {
        if (alertControlDelegate != null) {
            alertControlDelegate.stop();
        }
        VibratorHelper.cancel(context);
    }
}
