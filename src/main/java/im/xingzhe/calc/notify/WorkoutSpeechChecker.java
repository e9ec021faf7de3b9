/*
 * Speaks workout progress and GPS status through a WorkoutSpeech instance. updateConfigs stores
 * the switches and intervals and calls speech.prepare when either switch is on. checkProgress
 * takes the current workout and tests distance and duration against the last spoken marks. It
 * moves each mark that crossed its interval and speaks one combined sentence if either did. GPS
 * notices vibrate and speak, and release closes the speech engine.
 */
package im.xingzhe.calc.notify;

import im.xingzhe.App;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.RoutePreviewLimit;
import im.xingzhe.util.sound.WorkoutSpeech;

import java.util.Locale;

/**
 * 核实是否需要TTS通知
 * 记录数值参数更新 TTS通知用户
 */
public class WorkoutSpeechChecker {
    private boolean ttsEnable; //是否启用TTS语音播报
    private boolean ttsGPSEnable; //是否启用GPS丢失通知
    private double lastTtsDistance;
    private long lastTtsDuration;
    private int ttsIntervalDistance = 0;//TTS通知间隔距离
    private int ttsIntervalDuration = 0;//TTS通知间隔时间

    private final WorkoutSpeech speech;

    public WorkoutSpeechChecker() {
        this.speech = new WorkoutSpeech(App.getContext());
    }

    private void log(String s) {
    }

    private void ttsSpeak(Workout workout) {
        // A null workout speaks a not-yet-recording notice instead of progress.
        if (workout == null) {
            speak("尚未开始记录");
            return;
        }

        final double distanceValue = workout.getDistance();
        final String distance = String.format(Locale.CHINA,
                "距离 %.1f公里",
                RoutePreviewLimit.round(distanceValue / 1000, 1)
        );
        // Returning here also keeps the average-speed division below from running with a zero
        // duration.
        if (workout.getDuration() == 0) {
            log("tts speak duration = 0");
            speak(String.format(Locale.CHINA, "运动距离 %.1f公里，时间 0分钟", RoutePreviewLimit.round(distanceValue / 1000, 1)));
            return;
        }

        long tmp = workout.getDuration();
        long second = tmp >= 60 ? tmp % 60 : tmp;
        tmp = tmp / 60;
        long minute = tmp >= 60 ? tmp % 60 : tmp;
        long hour = tmp / 60;
        String duration;
        duration = (workout.getSport() == Workout.TYPE_RUNNING && second > 0) ?
                (hour == 0 ? minute == 0 ? String.format(Locale.CHINA, "%d秒", second) :
                        String.format(Locale.CHINA, "%d分%d秒", minute, second) :
                        String.format(Locale.CHINA, "%d小时%d分%s秒", hour, minute, second)) :
                (hour == 0 ? String.format(Locale.CHINA, "%d分钟", minute) :
                        String.format(Locale.CHINA, "%d小时%d分钟", hour, minute));
        // Distance over duration times 3.6 turns metres per second into kilometres per hour. For a
        // ride, 12345 over 3725 gives about 11.9, and the sentence reads 距离 12.3公里，时间 1小时2分钟，均速
        // 11.9公里每小时.
        String avg = String.format(Locale.CHINA,
                "均速 %.1f公里每小时",
                RoutePreviewLimit.round(distanceValue / workout.getDuration() * 3.6, 1)
        );
        String speakStr = String.format(Locale.CHINA, "%s，时间 %s，%s", distance, duration, avg);
        speak(speakStr);
        log("tts speak: duration = " + duration + ", distance = " + distanceValue);
    }

    public void checkProgress(Workout workout) {
        if (!ttsEnable || workout == null) {
            return;
        }

        final double newDistance = workout.getDistance();
        final long nuewDuration = workout.getDuration();
        // Marks are kept at the exact current value, not at a multiple of the interval. With
        // interval 1000 and mark 0, a distance of 1003.4 speaks and moves the mark to 1003.4, so
        // the next prompt needs 2003.4.
        final boolean checkDistance = ttsIntervalDistance > 0 &&
                (newDistance - lastTtsDistance) >= ttsIntervalDistance;
        final boolean checkDuration = ttsIntervalDuration > 0 &&
                (nuewDuration - lastTtsDuration) >= ttsIntervalDuration;
        if (checkDistance) {
            lastTtsDistance = newDistance;
        }
        if (checkDuration) {
            lastTtsDuration = nuewDuration;
        }
        // Both checks are settled before speaking, so crossing both intervals at once yields a
        // single prompt.
        if (checkDistance || checkDuration) { //通知进度
            ttsSpeak(workout);
        }
    }

    public void notifyGPSLost() {
        if (!ttsGPSEnable) return;
        VibratorHelper.vibrate(App.getContext(), VibratorHelper.VIBRATE_GPS_LOST_PATTERN);
        try {
            String speakStr = "定位信号丢失";
            speak(speakStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyGPSReceived() {
        if (!ttsGPSEnable) return;
        VibratorHelper.vibrate(App.getContext(), VibratorHelper.VIBRATE_GPS_RECEIVED_PATTERN);
        try {
            String speakStr = "已获得定位信号";
            speak(speakStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        speech.close();
    }

    public void speak(String inputText) {
        speech.speak(inputText);
    }

    public void updateConfigs(boolean ttsEnable, boolean ttsGPSEnable, int ttsIntervalDistance, int ttsIntervalDuration) {
        this.ttsEnable = ttsEnable;
        this.ttsGPSEnable = ttsGPSEnable;
        this.ttsIntervalDistance = ttsIntervalDistance;
        this.ttsIntervalDuration = ttsIntervalDuration;
        // The speech engine is prepared only when a switch is on. Turning both switches off leaves
        // it as it is; only release closes it.
        if (ttsEnable || ttsGPSEnable) {
            speech.prepare();
        }
    }
}
