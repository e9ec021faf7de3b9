/*
 * Cycles the system GPS off and on when fixes are lost, and shortens the wait when few satellites
 * are used in the fix. Before the first fix it does nothing. After a fix, if more than 5 s pass
 * without one, it posts a request to start satellite-status listening. While listening, the
 * listener stores the used-in-fix satellite count. isLocatedTimeout uses that count to choose a
 * shorter timeout or locateTimeout. On timeout, GPS and status listening pause, and a delayed
 * resume reopens both, with the same 20 to 60 s backoff. A fix closes status listening and resets
 * the backoff. Switching off cancels pending posts, stops listening and unregisters the listener.
 */
package im.xingzhe.calc.gps;

import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.os.Handler;
import android.os.Looper;

import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.calc.data.GpsPoint;
import im.xingzhe.manager.SystemLocationManager;
import im.xingzhe.util.AppLog;

public class GPSSearchStatusHeartbeatStrategy implements GPSSearchStrategy {

    private static final String TAG = "GPSSearchHeartbeat";

    /**
     * 默认室外环境GPS定位时长
     */
    private static final int LOCATION_TIMEOUT = 120 * 1000;

    /**
     * 检测间隔
     */
    private static final int CHECK_INTERVAL = 10 * 1000;

    private static final int MIN_CHECK_INTERVAL = 20 * 1000;

    private static final int MAX_CHECK_INTERVAL = 60 * 1000;

    /**
     * 开启GPS状态监听后，10秒之后再做检查，10秒之前的开星数据不管
     */
    private static final int GPS_STATUS_TIME = 10 * 1000;

    /**
     * 已定位过后，超过5秒还没有定位，打开卫星状态检测
     */
    private static final int START_STATUS_TIMEOUT = 5 * 1000;

    /**
     * Lost-fix timeout in milliseconds when the satellite count is unknown or at least three; 120
     * s by default.
     */
    final private int locateTimeout;

    private Handler handler;

    private boolean gpsOpen = false;

    private boolean gpsStatusOpen = false;

    private long lastGpsStartTime;

    /**
     * When status listening last started; counts from the first 10 s are not trusted.
     */
    private long gpsStatusTime;

    /**
     * Besides setting the resume delay, this tells isLocatedTimeout whether a pause has happened
     * since the last fix.
     */
    private int rebootGpsTime = MIN_CHECK_INTERVAL;

    private boolean hasGpsLocated;

    /**
     * 卫星个数，-1表示未知
     */
    private int satelliteCount = -1;

    public GPSSearchStatusHeartbeatStrategy(){
        this(LOCATION_TIMEOUT);
    }

    public GPSSearchStatusHeartbeatStrategy(int locateTimeout){
        this.locateTimeout = locateTimeout;
        handler = new Handler(Looper.getMainLooper());
    }

    private boolean isLocatedTimeout(long locatingTime){
        // Status must have been listening for over 10 s, so counts taken during start-up do not
        // shorten the timeout.
        if(gpsStatusOpen && System.currentTimeMillis() - gpsStatusTime > GPS_STATUS_TIME){
            if(satelliteCount >=0 && satelliteCount < 3){
                // With the default 120 s, the first timeout after a fix is max(20 s, 40 s) = 40 s.
                // After a pause, rebootGpsTime exceeds 20 s, so it becomes max(20 s, 20 s) = 20 s.
                // An unknown count (-1) falls through to the full timeout.
                return locatingTime > Math.max(MIN_CHECK_INTERVAL, rebootGpsTime == MIN_CHECK_INTERVAL ? locateTimeout / 3 : locateTimeout / 6);
            }
        }
        return locatingTime > locateTimeout;
    }

    private boolean openGpsStatus(){
        if(!gpsStatusOpen){
            // The flag records whether listening actually started; if it fails, the flag stays
            // false and the next call tries again.
            gpsStatusOpen = SystemLocationManager.getInstance().startSystemGpsStatus();
            if(gpsStatusOpen){
                gpsStatusTime = System.currentTimeMillis();
            }
            AppLog.i(TAG, "openGpsStatus: open = " + gpsStatusOpen);
        }
        return gpsStatusOpen;
    }

    private void pauseGps(){
        AppLog.i(TAG, "pauseGps: ");
        SystemLocationManager.getInstance().closeSystemGps();
        // Closing status listening also returns the satellite count to unknown.
        closeGpsStatus();
        rebootGpsTime += 10 * 1000;
        if(rebootGpsTime > MAX_CHECK_INTERVAL){
            rebootGpsTime = MAX_CHECK_INTERVAL;
        }
    }

    private void resumeGps(){
        AppLog.i(TAG, "resumeGps: ");
        lastGpsStartTime = System.currentTimeMillis();
        SystemLocationManager.getInstance().openSystemGps();
        // Status listening restarts with GPS, so its 10 s settling window begins at the resume.
        openGpsStatus();
    }

    private void closeGpsStatus(){
        // The guard lets this be called repeatedly and only stops listening once.
        if(gpsStatusOpen){
            AppLog.i(TAG, "closeGpsStatus: ");
            SystemLocationManager.getInstance().stopSystemGpsStatus();
            gpsStatusOpen = false;
            satelliteCount = -1;
        }
    }

    @Override
    public void onGpsStatus(boolean isLocated) {
        if(!gpsOpen){
            return;
        }
        long currentTime = System.currentTimeMillis();

        if (isLocated) {

            if(!hasGpsLocated){
                hasGpsLocated = true;
                int spendTime = (int)(currentTime - lastGpsStartTime);
                MobclickAgent.onEventValue(App.getContext(),
                        "v30_gps_located_time", null, spendTime);
            }

            rebootGpsTime = MIN_CHECK_INTERVAL;

            lastGpsStartTime = currentTime;

            if (!SystemLocationManager.getInstance().isSystemGpsWorked()) {
                // Reopening is posted to the main-looper handler, not called inline from the
                // status report.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SystemLocationManager.getInstance().openSystemGps();
                    }
                });
            }

            // Once fixes return, satellite counting stops until the fix is lost again for more
            // than 5 s.
            closeGpsStatus();

        } else {

            // 没有开星
            if(!hasGpsLocated){
                // Before the first fix, GPS keeps searching without pauses.
                return;
            }


            // 开星了，但是当前GPS信号不好
            if(SystemLocationManager.getInstance().isSystemGpsWorked()){

                // Time since the last fix, or since the last resume if that came later.
                long gpsLocatingTime = currentTime - lastGpsStartTime;

                if(isLocatedTimeout(gpsLocatingTime)) {
                    //关闭GPS，等一会重新开启
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resumeGps();
                        }
                    }, rebootGpsTime);

                    // Pausing also closes status listening. The clock restarts only when the
                    // delayed resume runs.
                    pauseGps();

                } else if(gpsLocatingTime > START_STATUS_TIMEOUT){
                    // Every report between 5 s and the timeout posts this, which is harmless
                    // because openGpsStatus does nothing while already open.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            openGpsStatus();
                        }
                    });
                }
            }


        }
    }

    @Override
    public void onGpsSwitch(boolean on) {
        gpsOpen = on;
        if(gpsOpen){
            // Registering on switch-on lets satellite updates reach satelliteCount while this
            // strategy is active.
            SystemLocationManager.getInstance().registerGpsChangedListener(mGpsChangedListener);
            rebootGpsTime = MIN_CHECK_INTERVAL;
            lastGpsStartTime = System.currentTimeMillis();
            hasGpsLocated = false;
            gpsStatusOpen = false;
        } else {
            handler.removeCallbacksAndMessages(null);
            closeGpsStatus();
            SystemLocationManager.getInstance().unregisterGpsChangedListener(mGpsChangedListener);
        }
    }

    /**
     * Satellite status updates feed satelliteCount, which isLocatedTimeout reads.
     */
    private SystemLocationManager.GpsListener mGpsChangedListener = new SystemLocationManager.GpsListener() {
        @Override
        public void onGpsStatusChanged(int event, GpsStatus gpsStatus, GnssStatus gnssStatus) {
            // Updates outside a listening window mark the count unknown, so a stale count cannot
            // shorten the timeout.
            if(!gpsStatusOpen){
                satelliteCount = -1;
                return;
            }
            switch (event){
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    // 统计参与定位的卫星个数
                    int viewSatelliteCount = 0;
                    // Only satellites used in the fix are counted, not every satellite in view.
                    for (GpsSatellite gpsSatellite : gpsStatus.getSatellites()) {
                        if (gpsSatellite.usedInFix()) {
                            ++viewSatelliteCount;
                        }
                    }
                    satelliteCount = viewSatelliteCount;
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                    break;
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                case GpsStatus.GPS_EVENT_STARTED:
                    break;
                // This count comes from gnssStatus and includes only the satellites used in the
                // fix.
                case 5:
                    int usedSatelliteCount = 0;
                    for (int i = 0; i < gnssStatus.getSatelliteCount(); i++) {
                        if (gnssStatus.usedInFix(i)) {
                            ++usedSatelliteCount;
                        }
                    }
                    satelliteCount = usedSatelliteCount;
                    break;
            }
        }

        // Location updates are not used here; fixes arrive through onGpsStatus.
        @Override
        public void onGpsLocationChanged(GpsPoint location) {

        }
    };
}
