/*
 * Converts stored voice-prompt setting keys into an interval, either seconds for duration or
 * metres for distance, and into display labels. The labels are picked from string-array resources
 * by fixed index, so index 0 is the "No" label. "No" and unknown keys map to 0 seconds or metres
 * and to the first label.
 */
package im.xingzhe.util.sound;

import android.content.Context;
import android.text.TextUtils;

import im.xingzhe.R;

public class TtsParser {

    /**
     * Both groups share the key "No", so one stored value means off for either setting.
     */
    public static final String TTS_DURATION_No = "No";
    public static final String TTS_DURATION_M1 = "M1";
    public static final String TTS_DURATION_M2 = "M2";
    public static final String TTS_DURATION_M5 = "M5";
    public static final String TTS_DURATION_M10 = "M10";
    public static final String TTS_DURATION_M20 = "M20";
    public static final String TTS_DURATION_M30 = "M30";
    public static final String TTS_DURATION_M60 = "M60";
    public static final String TTS_DISTANCE_No = "No";
    public static final String TTS_DISTANCE_KM05 = "KM05";
    public static final String TTS_DISTANCE_KM1 = "KM1";
    public static final String TTS_DISTANCE_KM2 = "KM2";
    public static final String TTS_DISTANCE_KM5 = "KM5";
    public static final String TTS_DISTANCE_KM10 = "KM10";
    public static final String TTS_DURATION_DEFAULT = TTS_DURATION_M5;
    public static final String TTS_DISTANCE_DEFAULT = TTS_DISTANCE_KM1;

    /**
     * Returns seconds, e.g. "M5" gives 300; a null key makes the string switch throw
     * NullPointerException.
     */
    public static int parseTTSDuration(String value) {
        switch (value) {
            case TTS_DURATION_M1:
                return 60;
            case TTS_DURATION_M2:
                return 120;
            case TTS_DURATION_M5:
                return 300;
            case TTS_DURATION_M10:
                return 600;
            case TTS_DURATION_M20:
                return 1200;
            case TTS_DURATION_M30:
                return 1800;
            case TTS_DURATION_M60:
                return 3600;
            case TTS_DURATION_No:
            default:
                return 0;
        }
    }

    /**
     * Returns metres, e.g. "KM05" gives 500; a null key throws NullPointerException in the switch.
     */
    public static int parseTTSDistance(String value) {
        switch (value) {
            case TTS_DISTANCE_KM05:
                return 500;
            case TTS_DISTANCE_KM1:
                return 1000;
            case TTS_DISTANCE_KM2:
                return 2000;
            case TTS_DISTANCE_KM5:
                return 5000;
            case TTS_DISTANCE_KM10:
                return 10000;
            default:
                return 0;
        }
    }

    public static String parseTTSFormattedDuration(Context context, String value) {
        String[] names = context.getResources().getStringArray(R.array.tts_duration_list_entries);

        // Null or empty keys return the first label before the switch, so this method, unlike the
        // others, accepts null.
        if (TextUtils.isEmpty(value)) {
            return names[0];
        }
        // Array order must match: entries 1 to 7 are M1, M2, M5, M10, M20, M30 and M60.
        switch (value) {
            case TTS_DURATION_M1:
                return names[1];
            case TTS_DURATION_M2:
                return names[2];
            case TTS_DURATION_M5:
                return names[3];
            case TTS_DURATION_M10:
                return names[4];
            case TTS_DURATION_M20:
                return names[5];
            case TTS_DURATION_M30:
                return names[6];
            case TTS_DURATION_M60:
                return names[7];
            case TTS_DURATION_No:
            default:
                return names[0];
        }
    }

    public static String parseTTSFormattedDistance(Context context, String value) {
        String[] names = context.getResources().getStringArray(R.array.tts_distance_list_entries);

        // No empty check here, so a null key throws NullPointerException; entries 1 to 5 are KM05
        // to KM10.
        switch (value) {
            case TTS_DISTANCE_KM05:
                return names[1];
            case TTS_DISTANCE_KM1:
                return names[2];
            case TTS_DISTANCE_KM2:
                return names[3];
            case TTS_DISTANCE_KM5:
                return names[4];
            case TTS_DISTANCE_KM10:
                return names[5];
            case TTS_DISTANCE_No:
            default:
                return names[0];
        }
    }

}
