/*
 * Cycles the system GPS off and on when location fixes stop arriving while GPS is switched on.
 * Calling onGpsSwitch(true) resets the clock, the backoff and the fix flag. After that, each
 * onGpsStatus report either records a fix or checks how long it has been since the last start or
 * fix. Before the first fix, it pauses GPS after 30 s without one, at most three times. After a
 * fix, it pauses once the silence exceeds locateTimeout. Each pause posts a delayed resume on the
 * main looper, and switching off cancels all pending resumes.
 */
package im.xingzhe.calc.gps;

import android.os.Handler;
import android.os.Looper;

import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.manager.SystemLocationManager;
import im.xingzhe.util.AppLog;

public class GPSSearchHeartbeatStrategy implements GPSSearchStrategy {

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
     * 开始定位后，等待一个时间，然后再检查，30秒，如果这段时间还没有开星，重启gps
     */
    private static final int FIRST_FIX_TIMEOUT = 30 * 1000;

    private static final int FIRST_FIX_MAX_RETRY = 3;

    /**
     * Milliseconds without a fix, after GPS has located once, before GPS is paused; 120 s by
     * default.
     */
    final private int locateTimeout;

    /**
     * Bound to the main looper, so delayed resumes run on the main thread whichever thread reports
     * status.
     */
    private Handler handler;

    private boolean gpsOpen = false;

    /**
     * Start of the current wait, set on switch-on, on resume and on every fix; both timeouts are
     * measured from it.
     */
    private long lastGpsStartTime;

    /**
     * Backoff before a paused GPS resumes: starts at 20 s, grows 10 s per pause up to 60 s, and
     * returns to 20 s on any fix.
     */
    private int rebootGpsTime = MIN_CHECK_INTERVAL;

    /**
     * Chooses between the first-fix branch and the lost-fix branch; cleared only by switching GPS
     * on.
     */
    private boolean hasGpsLocated;

    private int firstFixRetryCount = 0;

    public GPSSearchHeartbeatStrategy(){
        this(LOCATION_TIMEOUT);
    }

    public GPSSearchHeartbeatStrategy(int locateTimeout){
        this.locateTimeout = locateTimeout;
        handler = new Handler(Looper.getMainLooper());
    }


    private void pauseGps(){
        AppLog.i(TAG, "pauseGps: ");
        SystemLocationManager.getInstance().closeSystemGps();
        // The resume was already posted with the old value, so successive pauses wait 20, 30, 40,
        // 50, 60, then 60 s.
        rebootGpsTime += 10 * 1000;
        if(rebootGpsTime > MAX_CHECK_INTERVAL){
            rebootGpsTime = MAX_CHECK_INTERVAL;
        }
    }

    private void resumeGps(){
        AppLog.i(TAG, "resumeGps: ");
        lastGpsStartTime = System.currentTimeMillis();
        SystemLocationManager.getInstance().openSystemGps();
    }


    @Override
    public void onGpsStatus(boolean isLocated) {
        // Reports that arrive while switched off are ignored, so nothing is scheduled after
        // onGpsSwitch(false).
        if(!gpsOpen){
            return;
        }
        long currentTime = System.currentTimeMillis();

        if (isLocated) {

            if(!hasGpsLocated){
                hasGpsLocated = true;
                // Time to first fix; for example, a fix 45 s after switch-on reports 45000 ms.
                int spendTime = (int)(currentTime - lastGpsStartTime);
                MobclickAgent.onEventValue(App.getContext(),
                        "v30_gps_located_time", null, spendTime);
            }

            rebootGpsTime = MIN_CHECK_INTERVAL;
            firstFixRetryCount = 0;
            // Restarting the clock at each fix makes the lost-fix timeout count from the most
            // recent fix.
            lastGpsStartTime = currentTime;

            if (!SystemLocationManager.getInstance().isSystemGpsWorked()) {
                SystemLocationManager.getInstance().openSystemGps();
            }
        } else {

            // 没有开星，启动了GPS且超30秒
            if(!hasGpsLocated){
                // Example: with no fix 30 s after switch-on, GPS pauses and resumes 20 s later,
                // and the count becomes 1. The next check can fire 30 s after that resume. After
                // three tries, no more pauses happen until a fix arrives or GPS is switched on
                // again.
                if((currentTime - lastGpsStartTime) >= FIRST_FIX_TIMEOUT && firstFixRetryCount < FIRST_FIX_MAX_RETRY){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resumeGps();
                        }
                    }, rebootGpsTime);

                    pauseGps();
                    firstFixRetryCount ++;
                    lastGpsStartTime = currentTime;
                }
                // Returning here keeps the lost-fix check from running before any fix has been
                // seen.
                return;
            }


            // 开星了，但是当前GPS信号不好，启动了GPS，且超过定位超时时间
            if(SystemLocationManager.getInstance().isSystemGpsWorked()
                    && (currentTime - lastGpsStartTime) > locateTimeout ) {
                //关闭GPS，等一会重新开启
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resumeGps();
                    }
                }, rebootGpsTime);

                // Reached when system GPS reports working but the last fix is older than
                // locateTimeout. This path has no retry limit, and the clock is restarted only
                // when the delayed resume runs.
                pauseGps();
            }


        }
    }

    @Override
    public void onGpsSwitch(boolean on) {
        gpsOpen = on;
        if(gpsOpen){
            rebootGpsTime = MIN_CHECK_INTERVAL;
            lastGpsStartTime = System.currentTimeMillis();
            hasGpsLocated = false;
            firstFixRetryCount = 0;
        } else {
            // Dropping every pending callback stops a queued resume from reopening GPS after
            // switch-off.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
