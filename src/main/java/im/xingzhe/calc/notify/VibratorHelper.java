package im.xingzhe.calc.notify;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrates the phone in the recording's patterns: GPS lost (long, pause, long), GPS found again
 * (one short) and an alert (repeated by its callers until they cancel).
 */
public final class VibratorHelper {

    public static final long[] VIBRATE_GPS_LOST_PATTERN = {0, 600, 300, 600};
    public static final long[] VIBRATE_GPS_RECEIVED_PATTERN = {0, 200};
    public static final long[] VIBRATE_ALERT_PATTERN = {0, 800, 600};

    private VibratorHelper() {
    }

    /**
     * Vibrates the pattern once.
     */
    public static void vibrate(Context context, long[] pattern) {
        vibrate(context, pattern, -1);
    }

    /**
     * Vibrates the pattern; repeat is the index to repeat from, -1 for once.
     */
    public static void vibrate(Context context, long[] pattern, int repeat) {
        Vibrator vibrator = getVibrator(context);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(pattern, repeat);
        }
    }

    public static void cancel(Context context) {
        Vibrator vibrator = getVibrator(context);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    private static Vibrator getVibrator(Context context) {
        return context == null ? null : (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }
}
