/*
 * Builds a vibration pattern with the requested number of pulses and plays it once; cancel stops
 * it early.
 */
package im.xingzhe.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * Alerts by vibrating in pulses (half a second on, half a second off).
 */
public class VibrationHelper {

    private static final long PULSE_MS = 500;

    private final Vibrator vibrator;

    public VibrationHelper(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrate(int pulses) {
        if (vibrator == null || !vibrator.hasVibrator() || pulses <= 0) {
            return;
        }
        // Each pulse takes a wait slot and an on slot, and only the first wait is zero; for
        // example, 2 pulses give {0, 500, 500, 500}.
        long[] pattern = new long[pulses * 2];
        for (int i = 0; i < pulses; i++) {
            pattern[i * 2] = i == 0 ? 0 : PULSE_MS;
            pattern[i * 2 + 1] = PULSE_MS;
        }
        // -1 means the pattern does not repeat.
        vibrator.vibrate(pattern, -1);
    }

    public void cancel() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
