/*
 * Decides when to announce workout progress by speech and gives GPS signal alerts. Callers set
 * preferences with updateConfigs, then pass the current Workout to checkTtsNotifyByDistance or
 * checkTtsNotifyByDuration. Each compares it with the last announced mark kept in a field, and
 * once at least one full interval has passed it records the new mark and calls ttsSpeak. ttsSpeak
 * builds a Chinese sentence with distance, elapsed time and average speed, and speak hands that
 * text to TaskExecutor for the shared TtsEngine. release frees the engine.
 */
package im.xingzhe.calc.notify;

import im.xingzhe.App;
import im.xingzhe.lib.tts.tts.TtsEngine;
import im.xingzhe.lib.tts.utils.TaskExecutor;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.debug.DebugLogger;
import im.xingzhe.util.MathUtils;

import java.util.Locale;

public class TFTTSChecker {

    private DebugLogger logger;
    private boolean ttsEnable;
    private boolean ttsGPSEnable;

    private int ttsIntervalDistance = 0;
    private int ttsIntervalDuration = 0;

    /**
     * Marks start at zero and move to the actual value at announcement, not to an interval
     * multiple, so spacing drifts: interval 1000, announced at 1250, next at 2250.
     */
    private double lastTtsDistance;
    private long lastTtsDuration;


    public TFTTSChecker() {

        initTTSIfNeed();
    }

    /**
     * Both values are truncated to int before the integer division; a quotient of 1 or more means
     * a full interval has passed since the last mark.
     */
    private boolean checkDistance(Workout workout, int ttsDistance) {
        int distance = (int) workout.getDistance();
        int result = (distance - (int) lastTtsDistance) / ttsDistance;
        if (result >= 1) {
            lastTtsDistance = distance;
            return true;
        }
        return false;
    }

    /**
     * With interval 300 and last mark 0, duration 299 gives 0 and stays silent, while 305 gives 1
     * and moves the mark to 305.
     */
    private boolean checkDuration(long duration, int ttsDuration) {
        long result = (duration - lastTtsDuration) / ttsDuration;
        if (result >= 1) {
            lastTtsDuration = duration;
            return true;
        }
        return false;
    }

    private void initTTSIfNeed() {
        try {
            TtsEngine.getInstance(App.getContext()).init(App.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void log(String string) {
    }

    private boolean needTTS() {
        return ((ttsEnable && (ttsIntervalDistance > 0 || ttsIntervalDuration > 0)) || ttsGPSEnable);
    }

    private void ttsSpeak(Workout workout) {
        if (workout == null) {
            speak("尚未开始记录");
            return;
        }

        double distance2 = workout.getDistance();  // 米

        // Zero duration would divide by zero in the average speed below, so a shorter sentence
        // without speed is spoken instead.
        if (workout.getDuration() == 0) {
            log("tts speak duration = 0");
            speak(String.format(Locale.CHINA, "运动距离 %.1f公里，时间 0分钟",
                    MathUtils.round(distance2 / 1000.0f, 1)));
            return;
        }

        long duration = workout.getDuration();
        // Duration is split as seconds, for example 3725 gives 1 hour, 2 minutes, 5 seconds.
        long second = duration >= 60 ? (duration % 60) : duration;
        long minute = duration / 60;
        minute = minute >= 60 ? (minute % 60) : minute;
        long hour = (duration / 60) / 60;
        String tempDuration;
        // Only running with leftover seconds reads out seconds; other cases drop them and speak
        // whole minutes.
        if (workout.getSport() == Workout.TYPE_RUNNING && second > 0) {
            if (hour != 0) {
                tempDuration = String.format(Locale.CHINA, "%d小时%d分%s秒", hour, minute, second);
            } else if (minute != 0) {
                tempDuration = String.format(Locale.CHINA, "%d分%d秒", minute, second);
            } else {
                tempDuration = String.format(Locale.CHINA, "%d秒", second);
            }
        } else {
            if (hour != 0) {
                tempDuration = String.format(Locale.CHINA, "%d小时%d分钟", hour, minute);
            } else {
                tempDuration = String.format(Locale.CHINA, "%d分钟", minute);
            }
        }
        // Distance is in meters, so meters per second times 3.6 gives km/h, for example 5000 m
        // over 1500 s gives 12.0.
        speak(String.format(Locale.CHINA, "距离 %.1f公里，时间 %s，均速 %.1f公里每小时",
                MathUtils.round(distance2 / 1000.0f, 1),
                tempDuration,
                MathUtils.round((distance2 / workout.getDuration()) * 3.6, 1)));
        log("tts speak: duration = " + tempDuration + ", distance = " + distance2);
    }

    public void speak(String aString) {
        // Speech is passed to TaskExecutor instead of being run directly on the caller's thread,
        // at rate 1.2.
        TaskExecutor.getInstance().execute(() -> {
            TtsEngine.getInstance(App.getContext()).speak(aString, 1.2F, true);
        });
    }

    /**
     * A zero interval disables that trigger, and the engine is initialised again on each config
     * change.
     */
    public void updateConfigs(boolean isTTSEnable, boolean isTTSGPSEnable, int interval, int durationInterval) {
        this.ttsEnable = isTTSEnable;
        this.ttsGPSEnable = isTTSGPSEnable;
        this.ttsIntervalDistance = interval;
        this.ttsIntervalDuration = durationInterval;
        initTTSIfNeed();
    }

    /**
     * check the configs and speak voice.
     *
     * @param workout
     */
    public void checkTtsNotifyByDistance(Workout workout) {
        // Any exception here is printed and swallowed, so a failed announcement never reaches the
        // caller.
        try {
            // 如果最小单位语音报时间隔为0，则不语音播报
            if (!ttsEnable || workout == null || ttsIntervalDistance == 0) {
                return;
            }
            // 距离太小不播报
            if (!(workout.getDistance() > 0)) {
                return;
            }
            // 如果比报时距离小，则不播报
            if (!checkDistance(workout, ttsIntervalDistance)) {
                return;
            }
            ttsSpeak(workout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * check the configs and speak voice.
     *
     * @param workout
     */
    public void checkTtsNotifyByDuration(Workout workout) {
        if (!ttsEnable || workout == null || ttsIntervalDuration == 0) {
            return;
        }
        long duration = workout.getDuration();
        // A non-positive duration never triggers speech or moves the mark.
        if (!(duration > 0)) {
            return;
        }
        try {
            if (!checkDuration(duration, ttsIntervalDuration)) {
                return;
            }
            ttsSpeak(workout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GPS 信号丢失提示。
     */
    public void notifyGPSLost() {
        if (!ttsGPSEnable) {
            return;
        }
        // The vibration runs outside the try, so only a failure in speak is caught.
        VibratorHelper.vibrate(App.getContext(), VibratorHelper.VIBRATE_GPS_LOST_PATTERN);
        try {
            speak("GPS信号丢失");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GPS 信号重新获得提示。
     */
    public void notifyGPSReceived() {
        if (!ttsGPSEnable) {
            return;
        }
        VibratorHelper.vibrate(App.getContext(), VibratorHelper.VIBRATE_GPS_RECEIVED_PATTERN);
        try {
            speak("已获得GPS信号");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        TtsEngine.getInstance(App.getContext()).release();
        // The logger is never assigned in this class, so the null check protects destroy.
        if (logger != null) {
            logger.destroy();
        }
    }
}
