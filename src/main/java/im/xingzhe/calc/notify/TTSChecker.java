/*
 * Decides when distance or elapsed-time progress prompts are due, builds the duration wording for
 * them, and vibrates on GPS loss or recovery. updateConfigs stores the switches and intervals,
 * then re-reads the system locale whenever needTTS is true. The constructor runs the same check
 * while every switch is still off, so the Chinese flag is set only after updateConfigs. The two
 * public checks filter out disabled state, null workouts, zero intervals and non-positive values.
 * They then let checkDistance or checkDuration compare against the last prompted mark and call
 * ttsSpeak once an interval has passed.
 */
package im.xingzhe.calc.notify;

import android.content.res.Configuration;

import im.xingzhe.App;
import im.xingzhe.model.database.Workout;

import java.util.Locale;

/**
 * 核实是否需要TTS通知
 */
public class TTSChecker {
    private boolean ttsEnable; //是否启用TTS语音播报
    private boolean ttsGPSEnable; //是否启用GPS丢失通知
    private boolean chinaTtsEnable = false; //系统语言是否为中文
    private double lastTtsDistance;
    private long lastTtsDuration;
    private int ttsIntervalDistance = 0;//TTS通知间隔距离
    private int ttsIntervalDuration = 0;//TTS通知间隔时间

    public TTSChecker() {
        initTTSIfNeed();
    }

    /**
     * Integer division makes dis / interval >= 1 true once the gain reaches the interval, and
     * callers ensure the interval is nonzero. Example: with mark 1000, interval 1000 and distance
     * 2050.7, the gain is 2050 - 1000 = 1050, which passes and moves the mark to 2050, so the next
     * prompt needs 3050.
     */
    private boolean checkDistance(Workout workout, int ttsIntervalDistance) {
        int newDistance = (int) workout.getDistance();
        int dis = newDistance - (int) lastTtsDistance;
        if (dis / ttsIntervalDistance >= 1) {
            lastTtsDistance = newDistance;
            return true;
        }
        return false;
    }

    /**
     * Same rule for elapsed time: with interval 300 and mark 0, a duration of 300 passes and sets
     * the mark to 300, while 299 does not.
     */
    private boolean checkDuration(long newDuration, int ttsIntervalDuration) {
        long dura = newDuration - lastTtsDuration;
        if (dura / ttsIntervalDuration >= 1) {
            lastTtsDuration = newDuration;
            return true;
        }
        return false;
    }

    private void initTTSIfNeed() {
        try {
            if (needTTS()) {
                Configuration config = App.getContext().getResources().getConfiguration();
                Locale sysLocale = config.locale;
                log("locale = " + sysLocale.toString());
                // Compares the language only, so any zh locale enables Chinese wording whatever
                // its country.
                chinaTtsEnable = Locale.CHINA.getLanguage().equals(sysLocale.getLanguage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void log(String s) {
    }

    private boolean needTTS() {
        // True when voice prompts are on with at least one positive interval, or when GPS notices
        // are on.
        return (ttsEnable && (ttsIntervalDistance > 0 || ttsIntervalDuration > 0)) || ttsGPSEnable;
    }

    private void ttsSpeak(Workout workout) {
        if (workout == null) return;
        double distanceValue = workout.getDistance();
        if (workout.getDuration() == 0) {
            log("tts speak duration = 0");
            return;
        }

        // Splits the duration, which this arithmetic counts in seconds: 3725 gives second 5, then
        // tmp 62, minute 2 and hour 1.
        long tmp = workout.getDuration();
        long second = tmp >= 60 ? tmp % 60 : tmp;
        tmp = tmp / 60;
        long minute = tmp >= 60 ? tmp % 60 : tmp;
        long hour = tmp / 60;
        String duration = null;
        // Seconds are spelled out only for running with a nonzero seconds part. For 3725 seconds,
        // running reads 1小时2分5秒 and other sports read 1小时2分钟; without hours, the minute-only forms
        // are used.
        if (chinaTtsEnable) {
            duration = (workout.getSport() == Workout.TYPE_RUNNING && second > 0) ?
                    (hour == 0 ? minute == 0 ? String.format(Locale.CHINA, "%d秒", second) :
                            String.format(Locale.CHINA, "%d分%d秒", minute, second) :
                            String.format(Locale.CHINA, "%d小时%d分%s秒", hour, minute, second)) :
                    (hour == 0 ? String.format(Locale.CHINA, "%d分钟", minute) :
                            String.format(Locale.CHINA, "%d小时%d分钟", hour, minute));
            log("tts speak: duration = " + duration + ", distance = " + distanceValue);
        } else {
            duration = (workout.getSport() == Workout.TYPE_RUNNING && second > 0) ?
                    (hour == 0 ? minute == 0 ? String.format(Locale.CHINA, "%d second", second) :
                            String.format(Locale.CHINA, "%d minutes %d second", minute, second) :
                            String.format(Locale.CHINA, "%d hour %d minutes %d second", hour, minute, second)) :
                    (hour == 0 ? String.format(Locale.ENGLISH, "%d minutes", minute) :
                            String.format(Locale.ENGLISH, "%d hour %d minutes", hour, minute));
            log("tts speak: duration = " + duration + ", distance = " + distanceValue);
        }
    }

    /**
     * 根据运动距离查看是否需要TTS通知
     */
    public void checkTtsNotifyByDistance(Workout workout) {
        if (!ttsEnable || workout == null || ttsIntervalDistance == 0) return;
        try {
            double newDistance = workout.getDistance();
            if (newDistance <= 0) return;
            if (checkDistance(workout, ttsIntervalDistance)) ttsSpeak(workout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkTtsNotifyByDuration(Workout workout) {
        if (!ttsEnable || workout == null || ttsIntervalDuration == 0) return;
        long nuewDuration = workout.getDuration();
        if (nuewDuration <= 0) return;
        try {
            if (checkDuration(nuewDuration, ttsIntervalDuration)) ttsSpeak(workout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyGPSLost() {
        if (!ttsGPSEnable) return;
        // GPS notices here only vibrate, with different patterns for loss and recovery.
        VibratorHelper.vibrate(App.getContext(), VibratorHelper.VIBRATE_GPS_LOST_PATTERN);
    }

    public void notifyGPSReceived() {
        if (!ttsGPSEnable) return;
        VibratorHelper.vibrate(App.getContext(), VibratorHelper.VIBRATE_GPS_RECEIVED_PATTERN);
    }

    public void release() {
    }

    public void updateConfigs(boolean ttsEnable, boolean ttsGPSEnable, int ttsIntervalDistance, int ttsIntervalDuration) {
        this.ttsEnable = ttsEnable;
        this.ttsGPSEnable = ttsGPSEnable;
        this.ttsIntervalDistance = ttsIntervalDistance;
        this.ttsIntervalDuration = ttsIntervalDuration;
        initTTSIfNeed();
    }
}
