/*
 * Runs a live recording: each SourcePoint handed to process is classified by checkPoint, which
 * also sets the workout's status, and accepted points are computed, stored and reflected in the
 * display point. GPS loss and recovery drive a sound, a toast and the GPS search strategy. Storage
 * splits by progress: under 1000 m outside training, points are saved at once, otherwise they are
 * posted to a background HandlerThread that writes them in batches. initConfigs must set config
 * before init reads config.altitudeSource, and release tears down the sensors, the sound pool and
 * the thread.
 */
package im.xingzhe.calc.processer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import im.xingzhe.App;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.data.GpsPoint;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.calc.gps.GPSSearchHeartbeatStrategy;
import im.xingzhe.calc.gps.GPSSearchStrategy;
import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.manager.SpForWorkout;
import im.xingzhe.manager.SystemLocationManager;
import im.xingzhe.manager.SystemSensorManager;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.Log;
import im.xingzhe.util.sound.SoundPoolMgr;
import im.xingzhe.util.sound.TtsInterval;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 录制状态
 */
public class RecordWorkoutProcesser extends BaseWorkoutProcesser {

    /**
     * 语音播报及海拔配置
     */
    private class Config {
        TtsInterval ttsIntervalDistance;
        TtsInterval ttsIntervalDuration;
        int altitudeSource;
        int altitudeAdjustValue;
    }

    /**********Start GPS Search Strategy**************/
    private GPSSearchStrategy gpsSearchStrategy;
    /**********End GPS Search Strategy**************/

    /**
     * 开头跳过不存储的点数
     */
    private static final int AVOID_POINT_COUNT_MIN = 3;

    private static final int MSG_GPS_GONE = 1;
    private static final int MSG_STORE_LOCATION = 2;
    private static final int GPS_WARNING_INTERVAL = 1 * 60 * 1000;
    private BgHandler bgHandler;
    private SoundPoolMgr soundPoolMgr;
    private HandlerThread handlerThread;

    private Config config;
    /**
     * Counts leading points skipped by avoidBeginingPoints; it is private and only incremented, so
     * only the first three storePoint calls on an instance are skipped.
     */
    private int avoidPointCount = 0;
    private long lastStoreTime = 0;
    /**
     * Starts false, so no "lost" warning can fire before a first fix; each warn method acts only
     * when this flag flips.
     */
    private boolean gpsReceived = false;
    private static final int SAVE_LOCATION_INTERVAL = 1 * 60 * 1000;    // 每分钟存一次位置到sharedPreferences里面

    @Override
    public void initConfigs() {
        // Missing preferences fall back to TtsInterval.No and 0, and the values are pushed to
        // ttsChecker and SystemLocationManager so they match config.
        config = new Config();
        // 播报相关
        config.ttsIntervalDistance = (TtsInterval)SpForWorkout.getInstance().getEnum("key_tts_distance", TtsInterval.No);
        config.ttsIntervalDuration = (TtsInterval)SpForWorkout.getInstance().getEnum("key_tts_duration", TtsInterval.No);
        ttsChecker.updateConfigs(config.ttsIntervalDistance, config.ttsIntervalDuration);
        // 海拔相关
        config.altitudeSource = SpForWorkout.getInstance().getInt("key_altitude_source", 0);
        config.altitudeAdjustValue = SpForWorkout.getInstance().getInt("key_manual_altitude_adjust_value", 0);
        SystemLocationManager.getInstance().updateAltitudeConfigs(config.altitudeSource, config.altitudeAdjustValue);
    }

    @Override
    public void updateConfigs(String key, Object value) {
        if ("key_tts_distance".equals(key)) {
            // TTS values arrive as enum names, so valueOf throws for an unknown name and the cast
            // fails for a non-String value.
            config.ttsIntervalDistance = TtsInterval.valueOf((String) value);
            ttsChecker.updateConfigs(config.ttsIntervalDistance, config.ttsIntervalDuration);
        } else if ("key_tts_duration".equals(key)) {
            config.ttsIntervalDuration = TtsInterval.valueOf((String) value);
            ttsChecker.updateConfigs(config.ttsIntervalDistance, config.ttsIntervalDuration);
        }
        else if ("key_altitude_source".equals(key)) {
            // Altitude values must be boxed ints; source 1 starts the pressure sensor and any
            // other value stops it. Keys not matched here are ignored.
            config.altitudeSource = (int)value;
            if(config.altitudeSource == 1) {//气压传感器
                SystemSensorManager.getInstance().startPressureSensor();
            } else {
                SystemSensorManager.getInstance().stopPressureSensor();
            }
            SystemLocationManager.getInstance().updateAltitudeConfigs(config.altitudeSource, config.altitudeAdjustValue);
        } else if("key_manual_altitude_adjust_value".equals(key)) {
            config.altitudeAdjustValue = (int)value;
            SystemLocationManager.getInstance().updateAltitudeConfigs(config.altitudeSource, config.altitudeAdjustValue);
        }
    }

    @Override
    public void init(Workout lastWorkout) {
        super.init(lastWorkout);

        //初始化传感器
        SystemSensorManager.getInstance().init(App.getContext());
        if(config.altitudeSource == 1) {//气压传感器
            SystemSensorManager.getInstance().startPressureSensor();
        }
        initSoundManager();
        // Batch writes run on this thread's looper, off the caller's thread.
        handlerThread = new HandlerThread("location-list-store");
        handlerThread.start();
        bgHandler = new BgHandler(handlerThread.getLooper(), this);

        //初始化 GPS 搜索策略
        gpsSearchStrategy = new GPSSearchHeartbeatStrategy();
        gpsSearchStrategy.onGpsSwitch(true);
    }

    @Override
    public void release() {
        super.release();
        //销毁 GPS 搜索策略
        gpsSearchStrategy.onGpsSwitch(false);
        //释放传感器
        SystemSensorManager.getInstance().stopPressureSensor();
        SystemSensorManager.terminate();

        // releaseSoundManager calls bgHandler.removeMessages, so it must run before bgHandler is
        // set to null below.
        releaseSoundManager();
        handlerThread.quit();
        handlerThread = null;
        bgHandler.removeCallbacksAndMessages(null);
        bgHandler = null;
    }

    @Override
    public boolean checkPoint(SourcePoint sourcePoint) {
        // In training mode every non-null point is accepted unless paused, and the status becomes
        // PAUSED or WORKING. Otherwise a lost fix sets GPS_SEARCHING and rejects the point; a
        // point equal to the last one leaves the status alone and is rejected; any other point
        // sets WORKING, and only a valid one updates the pair, where pausing downgrades the status
        // to PAUSED.
        boolean ret = false;
        if(sourcePoint != null) {
            if (isTrainingMode()) {
                sourcePointPair.update(sourcePoint);
                if(isPaused(sourcePoint)) {
                    workout.setWorkStatus(Workout.STATUS_PAUSED);
                } else {
                    workout.setWorkStatus(Workout.STATUS_WORKING);
                    ret = true;
                }
            }else {
                if (isGpsLost(sourcePoint)) {
                    workout.setWorkStatus(Workout.STATUS_GPS_SEARCHING);
                }
                else if (!isSamePoints(sourcePoint)) {
                    workout.setWorkStatus(Workout.STATUS_WORKING);
                    if(checkPointValid(sourcePoint)) {
                        sourcePointPair.update(sourcePoint);
                        if(isPaused(sourcePoint)) {
                            workout.setWorkStatus(Workout.STATUS_PAUSED);
                        } else {
                            ret = true;
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 1. 检查本次点是否可用
     * 2. 计算本次 KPoint
     * 3. 计算 Workout
     * 4. 存点
     * 5. 设置要显示的点
     * 6. 根据定位状态提示
     */
    @Override
    public DisplayPoint process(SourcePoint sourcePoint) {
        if (checkPoint(sourcePoint)) {//可用
            calcPoint(sourcePoint);
            calcWorkout(sourcePoint);
            storePoint(sourcePoint);
        }
        // The display point is refreshed even for rejected points; sport state 16 is handled as
        // loss of GPS and 17 or 18 as reception.
        updateDisplayPoint(sourcePoint);
        if(!isTrainingMode()) {
            if(displayPoint.getSportState() == 16) {
                warnGpsGoneIfNeed();
                gpsSearchStrategy.onGpsStatus(false);
            }
            else if(displayPoint.getSportState() == 17 || displayPoint.getSportState() == 18) {
                warnGpsReceiveIfNeed();
                gpsSearchStrategy.onGpsStatus(true);
            }
        }
        return displayPoint;
    }

    /**********************************************
     * 播报相关
     *********************************************/

    private void initSoundManager() {
        soundPoolMgr = new SoundPoolMgr(App.getContext());
    }

    private void  releaseSoundManager() {
        bgHandler.removeMessages(MSG_GPS_GONE);
        if(soundPoolMgr != null) {
            soundPoolMgr.release();
        }
    }

    /**
     * 定位丢失时的播报提示
     */
    private void warnGpsGoneIfNeed() {
        // For states 17, 16, 16 the warning fires only on the first 16, and a new one needs a
        // reception in between. It also schedules MSG_GPS_GONE one minute later, which
        // warnGpsReceiveIfNeed cancels.
        if(gpsReceived) {
            gpsReceived = false;
            boolean isGpsSoundEnable = SpForWorkout.getInstance().getBoolean("key_gps_sound_enabled", false);
            if(isGpsSoundEnable) {
                soundPoolMgr.play(2);
            }
            if(bgHandler != null) {
                bgHandler.removeMessages(MSG_GPS_GONE);
                bgHandler.sendEmptyMessageDelayed(MSG_GPS_GONE, GPS_WARNING_INTERVAL);
            }
            App.getContext().showMessage("GPS定位失败");
        }
    }

    /**
     * 重新定位成功时的播报提示
     */
    private void warnGpsReceiveIfNeed() {
        if(!gpsReceived) {
            gpsReceived = true;
            boolean isGpsSoundEnable = SpForWorkout.getInstance().getBoolean("key_gps_sound_enabled", false);
            if(isGpsSoundEnable) {
                soundPoolMgr.play(1);
            }
            if(bgHandler != null) {
                bgHandler.removeMessages(MSG_GPS_GONE);
            }
            App.getContext().showMessage("GPS定位成功");
        }
    }

    /**********************************************
     * 存点相关
     *********************************************/

    @Override
    public void storePoint(SourcePoint sourcePoint) {
        //跳过开头的几个点
        Log.d("zdf", "storePoint <<<<");
        // Skipping the first points also skips the preference save and the upload for them.
        if(!avoidBeginingPoints()) {
            if(intervalCalc.isNeedStore(sourcePoint)) {
                Trackpoint trackpoint = makeTrackpoint(workout, sourcePoint);
                Log.v("zdf", "storePoint, workout.getDistance() = " + workout.getDistance());
                /**
                 * 距离小于1000米且不是训练模式时立即存储，否则交给后台线程批量存储
                 */
                if(workout.getDistance() < 1000 && workout.getSport() != Workout.TYPE_TRAINING) {
                    trackpoint.save();
                    workout.save();
                } else {
                    if(bgHandler != null) {
                        // After release bgHandler is null, so points arriving then are not stored.
                        Message msg = bgHandler.obtainMessage(MSG_STORE_LOCATION, trackpoint);
                        bgHandler.sendMessage(msg);
                    }
                }
            }
            saveLocation2SPIfNeed(sourcePoint);
            uploadLocationIfNeed(sourcePoint);
            Log.d("zdf", "storePoint >>>>");
        }
    }

    @Override
    public void flushPoint(boolean sync) {
        // The async form posts behind any queued MSG_STORE_LOCATION messages, so those are written
        // first; the sync form writes only what is already in the list, on the caller's thread.
        if(bgHandler != null) {
            if(sync) {
                bgHandler.flushLocation();
            } else {
                bgHandler.sendEmptyMessage(MSG_FLUSH_LOCATION);
            }
        }
    }

    private static class BgHandler extends Handler {

        private final List<Trackpoint> locationList = new LinkedList<>();
        /**
         * A weak reference keeps the handler from holding the processer alive; handleMessage drops
         * every message once it has been collected.
         */
        private WeakReference<RecordWorkoutProcesser> reference;
        public BgHandler(Looper looper, RecordWorkoutProcesser processer) {
            super(looper);
            reference = new WeakReference<>(processer);
        }

        private void storeLocation(Trackpoint trackpoint, RecordWorkoutProcesser processer) {
            if (locationList != null) {
                // The lock guards against a synchronous flushLocation from another thread. The
                // tenth add writes all ten points and then saves the workout.
                synchronized (locationList) {
                    locationList.add(trackpoint);
                    if (locationList.size() >= MIN_STORE_NUM) {
                        long st = System.currentTimeMillis();
                        Trackpoint.savePoints(locationList);
                        locationList.clear();
                        processer.workout.save();
                    }
                }
            }
        }

        /**
         * Writes any leftover points but, unlike storeLocation, does not save the workout.
         */
        private void  flushLocation() {
            if(locationList != null) {
                Log.v("zdf", "flushLocation, locationList.size() = " + locationList.size());
                synchronized (locationList) {
                    if(locationList.size() > 0) {
                        Trackpoint.savePoints(locationList);
                        locationList.clear();
                    }
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            RecordWorkoutProcesser target = reference.get();
            if(target != null) {
                switch (msg.what) {
                    case MSG_STORE_LOCATION:
                        Trackpoint trackpoint = (Trackpoint) msg.obj;
                        storeLocation(trackpoint, target);
                        break;
                    case MSG_GPS_GONE:
                        target.warnGpsGoneIfNeed();
                        break;
                    case MSG_FLUSH_LOCATION:
                        flushLocation();
                        break;
                }
            }
        }
    }

    private static final int MIN_STORE_NUM = 10;
    private static final int MSG_FLUSH_LOCATION = 3;
    /**
     * Calls 1 to 3 return true with the counter at 0, 1 and 2; the fourth call and all later ones
     * return false.
     */
    private boolean avoidBeginingPoints() {
        boolean ret = false;
        if(avoidPointCount < AVOID_POINT_COUNT_MIN) {
            avoidPointCount++;
            ret = true;
        }
        return ret;
    }

    private void uploadLocationIfNeed(SourcePoint sourcePoint) {
        // Points without GPS are not uploaded; the display point, workout and user status go along
        // with the position.
        if(sourcePoint != null && sourcePoint.hasGps()) {
            App.getContext().uploadMyLocationIfNeed(
                    new GeoPoint(0, sourcePoint.getLatLng().latitude, sourcePoint.getLatLng().longitude),
                    displayPoint, workout, SharedManager.getInstance().getUserStatus(), false, null);
        }
    }

    private void saveLocation2SPIfNeed(SourcePoint sourcePoint) {
        long curTime = System.currentTimeMillis();
        // lastStoreTime starts at 0, so the first call saves and later ones save at most once a
        // minute; the time is updated even when gpsPoint is null, so such a point uses up that
        // minute.
        if((curTime - lastStoreTime) > SAVE_LOCATION_INTERVAL) {
            lastStoreTime = curTime;
            GpsPoint gpsPoint = sourcePoint.getGpsPoint();
            if(gpsPoint != null) {
                SharedManager.getInstance().setCurLocationInfoWithMP(gpsPoint.getLatitude(), gpsPoint.getLongitude(), null);
            }
        }
    }

}
