/*
 * Drives SpeedAlert and HeartRateAlert with readings on either side of their limits. Robolectric's
 * shadow vibrator shows when each alert starts and stops vibrating. Both tests watch the same
 * vibrator shadow, and each ends by calling release on its alert.
 */
package im.xingzhe.calc.notify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVibrator;

import im.xingzhe.R;

/** The recording's speed and heart-rate alerts: when they vibrate and when they stop. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RideAlertTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow reports whether a vibration is running and with what pattern.
     */
    private final ShadowVibrator vibrator =
            shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));

    @Test
    public void speedAlertComparesMetresPerSecondWithTheKmhLimit() {
        SpeedAlert alert = new SpeedAlert(context, R.raw.beep);
        // The limit is in km/h, while checkSpeed takes metres per second: 36 km/h is 10 m/s.
        alert.setAlertValue(36);
        alert.checkSpeed(20.0);
        assertFalse("an alert that is not enabled stays silent", vibrator.isVibrating());

        alert.setAlertEnable(true);
        alert.checkSpeed(9.9); // 35.6 km/h
        assertFalse(vibrator.isVibrating());
        alert.checkSpeed(10.0); // 36 km/h
        assertTrue(vibrator.isVibrating());
        // The alert vibrates with VibratorHelper's alert pattern.
        assertArrayEquals(VibratorHelper.VIBRATE_ALERT_PATTERN, vibrator.getPattern());
        alert.checkSpeed(9.0);
        assertFalse("dropping below the limit ends the alert", vibrator.isVibrating());

        // 12 m/s (43.2 km/h) starts the alert again, so switching it off has a running alert to
        // end.
        alert.checkSpeed(12.0);
        alert.setAlertEnable(false);
        assertFalse("switching the alert off ends it at once", vibrator.isVibrating());
        alert.release();
    }

    @Test
    public void heartRateAlertFromTheLimitUpWhileEnabled() {
        HeartRateAlert alert = new HeartRateAlert(context, R.raw.beep);
        alert.setAlertValue(170);
        // 180 is over the limit, but the alert is not enabled yet.
        alert.onHeartrate(0, 180);
        assertFalse(vibrator.isVibrating());

        alert.setEnabled(true);
        alert.onHeartrate(0, 169);
        assertFalse(vibrator.isVibrating());
        // 170 equals the limit and already vibrates, so the limit itself counts.
        alert.onHeartrate(0, 170);
        assertTrue(vibrator.isVibrating());
        alert.onHeartrate(0, 150);
        assertFalse(vibrator.isVibrating());

        // 175 starts the alert again, so disabling it has something to end.
        alert.onHeartrate(0, 175);
        alert.setEnabled(false);
        assertFalse(vibrator.isVibrating());
        alert.release();
    }
}
