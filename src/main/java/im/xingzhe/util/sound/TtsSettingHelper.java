/*
 * Converts stored voice-report setting keys into numbers and display text. Distance keys map to
 * meters and duration keys map to seconds, with 0 meaning no report. The two formatted variants
 * pick the matching label from a string array resource by fixed position. Keys that match no case
 * fall back to 0, or to entry 0.
 */
package im.xingzhe.util.sound;

import android.content.Context;
import android.text.TextUtils;

import im.xingzhe.R;

public class TtsSettingHelper {

    public static final String TTS_DISTANCE_KM05 = "KM05";
    public static final String TTS_DISTANCE_KM1 = "KM1";
    public static final String TTS_DISTANCE_KM2 = "KM2";
    public static final String TTS_DISTANCE_KM5 = "KM5";
    public static final String TTS_DISTANCE_KM10 = "KM10";
    /**
     * Same text as TTS_DURATION_No, so both parsers treat "No" alike.
     */
    public static final String TTS_DISTANCE_No = "No";
    public static final String TTS_DISTANCE_DEFAULT = TTS_DISTANCE_KM1;

    public static final String TTS_DURATION_M1 = "M1";
    public static final String TTS_DURATION_M2 = "M2";
    public static final String TTS_DURATION_M5 = "M5";
    public static final String TTS_DURATION_M10 = "M10";
    public static final String TTS_DURATION_M20 = "M20";
    public static final String TTS_DURATION_M30 = "M30";
    public static final String TTS_DURATION_M60 = "M60";
    public static final String TTS_DURATION_No = "No";
    public static final String TTS_DURATION_DEFAULT = TTS_DURATION_M5;

    /**
     * @return report interval in meters, 0 for none
     */
    public static int parseTTSDistance(String ttsDistance) {
        // Unknown keys fall to default and return 0; for example, "KM2" gives 2000. A null key
        // throws NullPointerException, since a switch on a String dereferences it.
        switch (ttsDistance) {
            case TtsSettingHelper.TTS_DISTANCE_KM05:
                return 500;
            case TtsSettingHelper.TTS_DISTANCE_KM1:
                return 1000;
            case TtsSettingHelper.TTS_DISTANCE_KM2:
                return 2000;
            case TtsSettingHelper.TTS_DISTANCE_KM5:
                return 5000;
            case TtsSettingHelper.TTS_DISTANCE_KM10:
                return 10000;
            case TtsSettingHelper.TTS_DISTANCE_No:
            default:
                return 0;
        }
    }

    public static String parseTTSFormattedDistance(Context context, String ttsDistance) {
        // Positions are fixed: entry 0 is the fallback and entries 1 to 5 follow the order KM05 to
        // KM10, so the array needs at least six items.
        String[] entries = context.getResources().getStringArray(R.array.tts_distance_list_entries);
        // There is no empty check here, unlike parseTTSFormattedDuration, so a null key throws
        // NullPointerException instead of returning entry 0.
        switch (ttsDistance) {
            case TtsSettingHelper.TTS_DISTANCE_KM05:
                return entries[1];
            case TtsSettingHelper.TTS_DISTANCE_KM1:
                return entries[2];
            case TtsSettingHelper.TTS_DISTANCE_KM2:
                return entries[3];
            case TtsSettingHelper.TTS_DISTANCE_KM5:
                return entries[4];
            case TtsSettingHelper.TTS_DISTANCE_KM10:
                return entries[5];
            case TtsSettingHelper.TTS_DISTANCE_No:
            default:
                return entries[0];
        }
    }

    /**
     * @return report interval in seconds, 0 for none
     */
    public static int parseTTSDuration(String value) {
        // For example, "M20" gives 1200 seconds; unmatched keys give 0, and a null value throws
        // NullPointerException.
        switch (value) {
            case TtsSettingHelper.TTS_DURATION_M1:
                return 60;
            case TtsSettingHelper.TTS_DURATION_M2:
                return 120;
            case TtsSettingHelper.TTS_DURATION_M5:
                return 300;
            case TtsSettingHelper.TTS_DURATION_M10:
                return 600;
            case TtsSettingHelper.TTS_DURATION_M20:
                return 1200;
            case TtsSettingHelper.TTS_DURATION_M30:
                return 1800;
            case TtsSettingHelper.TTS_DURATION_M60:
                return 3600;
            case TtsSettingHelper.TTS_DURATION_No:
            default:
                return 0;
        }
    }

    public static String parseTTSFormattedDuration(Context context, String value) {
        // Needs at least eight items: entry 0 for none or unknown, and entries 1 to 7 for M1
        // through M60 in order.
        String[] entries = context.getResources().getStringArray(R.array.tts_duration_list_entries);
        // Null or empty values return entry 0 before the switch, which would throw on null.
        if (TextUtils.isEmpty(value)) {
            return entries[0];
        }
        switch (value) {
            case TtsSettingHelper.TTS_DURATION_M1:
                return entries[1];
            case TtsSettingHelper.TTS_DURATION_M2:
                return entries[2];
            case TtsSettingHelper.TTS_DURATION_M5:
                return entries[3];
            case TtsSettingHelper.TTS_DURATION_M10:
                return entries[4];
            case TtsSettingHelper.TTS_DURATION_M20:
                return entries[5];
            case TtsSettingHelper.TTS_DURATION_M30:
                return entries[6];
            case TtsSettingHelper.TTS_DURATION_M60:
                return entries[7];
            case TtsSettingHelper.TTS_DURATION_No:
            default:
                return entries[0];
        }
    }

}
