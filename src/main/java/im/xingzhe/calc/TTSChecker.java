/*
 * Decides when a workout should trigger a spoken progress report and speaks it through the shared
 * BDTtsPlayer. The owner calls updateConfigs with a distance interval and a duration interval,
 * then passes the current Workout to checkTtsNotifyByDistance and checkTtsNotifyByDuration. Each
 * check turns its interval into meters or seconds and compares it with the mark stored at its last
 * report. On success, ttsSpeak announces distance, elapsed time and average speed in Chinese or
 * English. The two marks are kept apart, so both checks can speak on the same update, and release
 * frees the player and the debug logger.
 */
package im.xingzhe.calc;

import im.xingzhe.App;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.debug.FileLogger;
import im.xingzhe.util.sound.BDTtsPlayer;
import im.xingzhe.util.sound.TtsInterval;

import java.io.File;
import java.util.Locale;

public class TTSChecker {


    /**
     * Set from the device language in initTTSIfNeed, but only while at least one interval is
     * active; ttsSpeak uses it to choose the Chinese or English phrasing.
     */
    private boolean chinaTtsEnable = false;//是否是中文模式

    private TtsInterval ttsIntervalDistance = TtsInterval.No;
    private TtsInterval ttsIntervalDuration = TtsInterval.No;

    /**
     * Distance and duration at the last report in each mode. Only checkDistance and checkDuration
     * move them, so changing the configuration keeps the old marks.
     */
    private double lastTtsDistance;
    private long lastTtsDuration;
    private FileLogger logger;
    /**
     * Both intervals are still No at this point, so this call releases the player rather than
     * creating it.
     */
    public TTSChecker(){
        initTTSIfNeed();
    }

    /**
     * 根据时间或与间隔配置，初始化TTS
     */
    private void initTTSIfNeed(){

        try{
            //是否启动TTS
            if(ttsIntervalDistance == TtsInterval.No && ttsIntervalDuration == TtsInterval.No){
                BDTtsPlayer.release();
            }else{
                App app = App.getContext();
                Locale locale = app.getResources().getConfiguration().locale;
                log("locale = " + locale.toString());
                // Only the language code is compared, so a Chinese locale of any country selects
                // the Chinese phrasing.
                this.chinaTtsEnable = Locale.CHINA.getLanguage().equals(locale.getLanguage());
                BDTtsPlayer.getInstance();
            }
        }catch (Exception e){
            // Failures here are printed and swallowed, and the language flag keeps its previous
            // value.
            e.printStackTrace();
        }

    }

    /**
     * Releases the shared player whatever the intervals are, and closes the log file only if log
     * ever opened one.
     */
    public void release(){
        BDTtsPlayer.release();
        if(logger != null){
            logger.destroy();
        }
    }

    /**
     * 更新配置信息
     */
    public void updateConfigs(TtsInterval ttsIntervalDistance, TtsInterval ttsIntervalDuration){
        this.ttsIntervalDistance = ttsIntervalDistance;
        this.ttsIntervalDuration = ttsIntervalDuration;
        // Runs after both intervals are stored, so the player is created or released to match the
        // new pair.
        initTTSIfNeed();
    }

    /**
     * 检查轨迹信息，看是时候需要TTS播报
     */
    public void checkTtsNotifyByDistance(Workout workout){
        try{
            // A zero distance or an interval of No skips the check, and an interval value not
            // listed below also falls through without speaking.
            if(workout != null && ttsIntervalDistance != TtsInterval.No && workout.getDistance() != 0){
                // Each branch maps the interval to meters: KM05 is 500, KM1 1000, KM2 2000, KM5
                // 5000 and KM10 10000.
                if(ttsIntervalDistance == TtsInterval.KM05){
                    if(checkDistance(workout,500)){
                        ttsSpeak(workout);
                    }
                }else if(ttsIntervalDistance == TtsInterval.KM1){
                    if(checkDistance(workout,1000)){
                        ttsSpeak(workout);
                    }
                }else if(ttsIntervalDistance == TtsInterval.KM2){
                    if(checkDistance(workout,2000)){
                        ttsSpeak(workout);
                    }
                }else if(ttsIntervalDistance == TtsInterval.KM5){
                    if(checkDistance(workout,5000)){
                        ttsSpeak(workout);
                    }
                }else if(ttsIntervalDistance == TtsInterval.KM10){
                    if(checkDistance(workout,10000)){
                        ttsSpeak(workout);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 检查当前距离是否达到配置设置
     */
    private boolean checkDistance(Workout workout,int meters){
        // Both values are truncated to whole meters, and integer division makes the test true once
        // the gain since the last report reaches one full interval. Example with meters 1000: last
        // 0 and curr 1234 give 1, so the method returns true and moves the mark to 1234, and the
        // next report then needs 2234. A drop in distance gives a quotient below 1 and returns
        // false.
        boolean result = true;
        int curr = (int)workout.getDistance();
        int last = (int)lastTtsDistance;
        if((curr - last)/meters >= 1){
            lastTtsDistance = curr;
        }else{
            result = false;
        }
        return  result;
    }

    /**
     * Follows the same rule as checkDistance, in the seconds that ttsSpeak also assumes. Example
     * with 60: last 0 and duration 59 give 0, so it returns false. A duration of 61 gives 1, so it
     * returns true and moves the mark to 61, and the next report then needs 121.
     */
    private boolean checkDuration(long duration,int seconds){
        boolean result = true;

        if((duration - lastTtsDuration)/seconds >= 1){
            result = true;
            lastTtsDuration = duration;
        }else{
            result = false;
        }
        return  result;
    }

    public void checkTtsNotifyByDuration(Workout workout){
        if(workout != null){
            long duration = workout.getDuration();
            try{
                // Zero durations are skipped. M1 through M60 map to 60, 120, 300, 600, 1200, 1800
                // and 3600 seconds.
                if(ttsIntervalDuration != TtsInterval.No && duration != 0){
                    if(ttsIntervalDuration == TtsInterval.M1){
                        if(checkDuration(duration,60)){
                            ttsSpeak(workout);
                        }
                    }else if(ttsIntervalDuration == TtsInterval.M2){
                        if(checkDuration(duration,120)){
                            ttsSpeak(workout);
                        }
                    }else if(ttsIntervalDuration == TtsInterval.M5){
                        if(checkDuration(duration,300)){
                            ttsSpeak(workout);
                        }
                    }else if(ttsIntervalDuration == TtsInterval.M10){
                        if(checkDuration(duration,600)){
                            ttsSpeak(workout);
                        }
                    }else if(ttsIntervalDuration == TtsInterval.M20){
                        if(checkDuration(duration,1200)){
                            ttsSpeak(workout);
                        }
                    }else if(ttsIntervalDuration == TtsInterval.M30){
                        if(checkDuration(duration,1800)){
                            ttsSpeak(workout);
                        }
                    }else if(ttsIntervalDuration == TtsInterval.M60){
                        if(checkDuration(duration,3600)){
                            ttsSpeak(workout);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    private void ttsSpeak(Workout workout){
        BDTtsPlayer ttsPlayer;
        // Without a workout, only a not-started notice is spoken.
        if(workout == null){
            if(chinaTtsEnable){
                ttsPlayer = BDTtsPlayer.getInstance();
                ttsPlayer.speak("尚未开始记录");
            }else{
                ttsPlayer = BDTtsPlayer.getInstance();
                ttsPlayer.speak("Workout not started");
            }
        }else{
            double distance = workout.getDistance();
            String text;
            // A zero duration gets its own phrasing because the average speed below divides by the
            // duration.
            if(workout.getDuration() == 0){
                log("tts speak duration = 0");
                if(chinaTtsEnable){
                    ttsPlayer = BDTtsPlayer.getInstance();
                    text = String.format(Locale.CHINA,"运动距离 %.1f公里，时间 0分钟",
                            CommonUtil.round(distance/1000,1));
                    ttsPlayer.speak(text);
                }else{
                    ttsPlayer = BDTtsPlayer.getInstance();
                    text = String.format(Locale.ENGLISH,"Distance %.1f kilometers, take 0 minutes",
                            CommonUtil.round(distance/1000,1));
                    ttsPlayer.speak(text);
                }
            }else{

                //时间
                long sec = workout.getDuration();
                // Splits the total seconds into parts. For 3725, sec is 3725 % 60 = 5, min is 62 %
                // 60 = 2 and hour is 1.
                if(sec >= 60){
                    sec = sec%60;
                }
                long min = workout.getDuration()/60;
                if(min >= 60){
                    min = min%60;
                }
                long hour = workout.getDuration()/60/60;

                String durationString;
                if(chinaTtsEnable){
                    // Running reports with a nonzero seconds part include seconds. Every other
                    // case speaks hours and minutes only and drops the seconds.
                    if(workout.getSport() == Workout.TYPE_RUNNING && sec > 0){
                        if(hour != 0){
                            durationString = String.format(Locale.CHINA,"%d小时%d分%s秒",hour,min,sec);
                        }else if(min != 0){
                            durationString = String.format(Locale.CHINA,"%d分%d秒",min,sec);
                        }else{
                            durationString = String.format(Locale.CHINA,"%d秒",sec);
                        }
                    }else{
                        if(hour != 0){
                            durationString = String.format(Locale.CHINA,"%d小时%d分钟",hour,min);
                        }else{
                            durationString = String.format(Locale.CHINA,"%d分钟",min);
                        }
                    }

                    ttsPlayer = BDTtsPlayer.getInstance();
                    // Distance over duration gives meters per second, and the factor 3.6 converts
                    // that to kilometers per hour. For example, 10000 m over 2000 s is 5 m/s,
                    // which is spoken as 18.0. Distance is spoken in kilometers rounded to one
                    // decimal.
                    text = String.format(Locale.CHINA,"距离 %.1f公里，时间 %s，均速 %.1f公里每小时",
                            CommonUtil.round(distance/1000,1),durationString,CommonUtil.round(distance/workout.getDuration()*3.6,1));
                    ttsPlayer.speak(text);

                }else{
                    if(workout.getSport() == Workout.TYPE_RUNNING && sec > 0){
                        if(hour != 0){
                            durationString = String.format(Locale.CHINA,"%d hour %d minutes %d second",hour,min,sec);
                        }else if(min != 0){
                            durationString = String.format(Locale.CHINA,"%d minutes %d second",min,sec);
                        }else{
                            durationString = String.format(Locale.CHINA,"%d second",sec);
                        }
                    }else{
                        if(hour != 0){
                            durationString = String.format(Locale.ENGLISH,"%d hour %d minutes",hour,min);
                        }else{
                            durationString = String.format(Locale.ENGLISH,"%d minutes",min);
                        }
                    }

                    ttsPlayer = BDTtsPlayer.getInstance();
                    text = String.format(Locale.ENGLISH,"Distance %.1f kilometers, take %s, average speed %.1f",
                            CommonUtil.round(distance/1000,1),durationString, CommonUtil.round(distance/workout.getDuration()*3.6,1));
                    ttsPlayer.speak(text);
                }

                log("tts speak: duration = " + durationString + ", distance = " + distance);
            }
        }

    }

    private void log(String msg){

        if("debug".equals("release")){
            // The logger is opened lazily on the first message that reaches here, writes to the
            // app debug directory and is closed by release.
            if(logger == null){
                App app = App.getContext();
                String logDir = app.getDebugDir();
                logger = new FileLogger(logDir + File.separator + "ttsDebug.log");
            }

            logger.i("tts",msg);
        }

    }
}
