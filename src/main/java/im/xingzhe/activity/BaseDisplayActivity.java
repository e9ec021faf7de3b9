/*
 * Base for screens that show live DisplayPoint data. The listener is registered with
 * RemoteServiceManager in onResume and removed in onPause, so points reach the screen only while
 * it is in the foreground. Each non-null point is posted to the UI thread and passed to
 * updateDisplayPoint, which subclasses implement.
 */
package im.xingzhe.activity;

import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.util.AppLog;

/**
 * 基础数据显示Activity
 * 主要完成了数据发生改变时的更新
 */

public abstract class BaseDisplayActivity extends BaseActivity {

    RemoteServiceManager.DisplayPointChangedListener displayPointListener = new RemoteServiceManager.DisplayPointChangedListener() {
        /**
         * @return 控制activity在后台时不显示数据
         */
        @Override
        public boolean isNeedBackgroundDisplay() {
            return false;
        }

        @Override
        public void onPointChanged(final DisplayPoint displayPoint) {
            AppLog.verbose("zdf", "[BaseDisplayActivity] displayPoint = " + displayPoint);
            // Null points are dropped, so updateDisplayPoint never receives null.
            if (null != displayPoint) {
                AppLog.verbose("zdf", "[BaseDisplayActivity] displayPoint.getCadence() = " + displayPoint.getCadence() + ", displayPoint.getHeartrate() = " + displayPoint.getHeartrate());
                // The callback may arrive off the main thread, so the view update is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateDisplayPoint(displayPoint);
                    }
                });

            }

        }
    };

    /**
     * UI需要改变DisplayPoint相关数据
     * @param displayPoint
     */
    protected  abstract void updateDisplayPoint(DisplayPoint displayPoint);

    @Override
    protected void onPause() {
        super.onPause();
        RemoteServiceManager.getInstance().unregisterDisplayPointChangedListener(displayPointListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RemoteServiceManager.getInstance().registerDisplayPointChangedListener(displayPointListener);
    }
}
