/*
 * Heart-rate threshold alarm. When it is enabled, a reading passed to onHeartrate that reaches the
 * threshold starts the sound delegate and an alert vibration, and a lower reading stops both.
 * setEnabled reacts only to a real change, and turning it off silences everything at once. release
 * drops the delegate, after which play and stop affect only the vibration.
 */
package im.xingzhe.calc.notify;

import android.content.Context;

import androidx.annotation.RawRes;

import im.xingzhe.lib.devices.antplus.AntPlusDataDispatcher;
import im.xingzhe.lib.devices.base.converter.HeartrateConverter;
import im.xingzhe.lib.devices.utils.IHeartRateAlert;

/**
 * 心率警报
 */
public class HeartRateAlert extends HeartrateConverter implements IHeartRateAlert, AntPlusDataDispatcher.OnAntPlusHeartrateListener {
    private Context context;
    private boolean enabled;
    private int alertValued;
    private AlertControlDelegate alertControlDelegate;

    public HeartRateAlert(Context context, @RawRes int sound) {
        this.context = context;
        this.alertControlDelegate = new AlertControlDelegate(context, sound);
    }


    @Override
    public void onHeartrate(int sensor, int heartrate) {
        if (!enabled) {//用户关闭了该功能
            return;
        }

        // Example: with threshold 170, a reading of 172 plays and 168 stops. The threshold starts
        // at 0, so before setAlertValue any reading alerts.
        if (heartrate >= alertValued) {
            play();
        } else {
            stop();
        }
    }

    @Override
    public void play() {
        if (enabled) {
            if (alertControlDelegate != null) {
                // Called for every qualifying reading with no isPlaying check, so each reading can
                // start the sound again once the sample is loaded.
                alertControlDelegate.play();
            }
            VibratorHelper.vibrate(context, VibratorHelper.VIBRATE_ALERT_PATTERN, 0);
        }
    }

    @Override
    public void release() {
        if (alertControlDelegate != null) {
            alertControlDelegate.release();
            alertControlDelegate = null;
        }
        VibratorHelper.cancel(context);
    }

    @Override
    public void setAlertValue(int alertValue) {
        this.alertValued = alertValue;
    }

    @Override
    public void setEnabled(boolean enable) {
        if (enabled != enable) {//状态发生改变
            enabled = enable;
            if (!enable) {
                if (alertControlDelegate != null) {
                    alertControlDelegate.stop();
                }
                VibratorHelper.cancel(context);
            }
        }
    }

    @Override
    public void stop() {
        if (alertControlDelegate != null) {
            alertControlDelegate.stop();
        }
        VibratorHelper.cancel(context);
    }
}
