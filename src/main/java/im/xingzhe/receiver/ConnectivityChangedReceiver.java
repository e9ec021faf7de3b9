/*
 * Classifies each connectivity broadcast as mobile, wifi or disabled and compares the result with
 * the app-wide state held in App.networkState. Nothing happens unless that state has changed. A
 * change to disabled calls an empty handler. A change to a connected state starts workout sync,
 * starts a background thread that uploads POI images and downloads launch banner images, and
 * flushes the post queue. A static timestamp, shared by every instance of this receiver, limits
 * the connected path to once per ten seconds, and the path is skipped while a workout is in
 * progress.
 */
package im.xingzhe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import im.xingzhe.App;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.model.database.LaunchBanner;
import im.xingzhe.mvp.model.LaunchBannerModel;
import im.xingzhe.mvp.presetner.PoiImageUploader;
import im.xingzhe.service.PostQueueService;
import im.xingzhe.sync.WorkoutSyncManager;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.Enums;
import im.xingzhe.util.NetworkUtils2;

public class ConnectivityChangedReceiver extends BroadcastReceiver {

    // 同步间隔时间(ms)
    private static final long SYNC_INTERVAL_MS = 10000;
    // 最后一次发起同步的时间
    private static long lastSyncTimeMs = 0;

    /**
     * 网络连接
     */
    private void handleNetworkConnected(Enums.NetworkState networkState) {

        // 10 秒内不重复处理事件
        long currentMs = System.currentTimeMillis();
        // Because the timestamp is static, the throttle holds across receiver instances. For
        // example, a connect at 100000 ms followed by another at 105000 ms gives 5000 < 10000, so
        // the second one returns early.
        if (currentMs - lastSyncTimeMs < SYNC_INTERVAL_MS) {
            return;
        }
        // The timestamp is set before the sporting check, so a connect during a workout still
        // opens a new ten-second window and suppresses the connects that follow it.
        lastSyncTimeMs = currentMs;

        // sporting时不进行网络请求
        if (RemoteServiceManager.getInstance().isSporting()) {
            return;
        }

        try {
            WorkoutSyncManager.INSTANCE.syncAllWorkouts(false,null);

            // Image upload and banner downloads run on their own thread, so onReceive does not
            // wait for them; their failures are only logged and do not stop the post-queue step
            // below.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        PoiImageUploader uploader = new PoiImageUploader();
                        uploader.syncWithServer();

                        LaunchBannerModel launchBannerModel = new LaunchBannerModel();
                        for (LaunchBanner banner : launchBannerModel.getValidBanner()) {
                            launchBannerModel.downloadBannerImage(banner);
                        }
                    } catch (Exception e) {
                        AppLog.w("ConnectivityChangedReceiver", "Failed to sync POI photos or launch images on network connect: " + e.getMessage());
                    }
                }
            }).start();

            PostQueueService.checkAndSend(App.getContext(), false);
        } catch (Exception e) {
            AppLog.w("ConnectivityChangedReceiver", "Failed to start sync services on network connect: " + e.getMessage());
        }
    }

    /**
     * 网络断开
     */
    private void handleNetworkDisconnected() {

    }

    public ConnectivityChangedReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {

        int netType = NetworkUtils2.getConnectedType(context);
        Enums.NetworkState networkState;
        if (netType == ConnectivityManager.TYPE_MOBILE) {
            networkState = Enums.NetworkState.mobile;
        } else if (netType == ConnectivityManager.TYPE_WIFI) {
            networkState = Enums.NetworkState.wifi;
        } else {
            networkState = Enums.NetworkState.disable;
        }

        // 网络状态变化
        if (App.networkState != networkState) {

            // App.networkState is written only after the handlers run, so a switch from mobile to
            // wifi also counts as a change and goes through the connected path, subject to the
            // throttle.
            if (networkState == Enums.NetworkState.disable) {
                // 网络断开
                handleNetworkDisconnected();
            } else {
                // 网络连接
                handleNetworkConnected(networkState);
            }

            App.networkState = networkState;

            AppLog.i("bici_bike", "connection changed ! --- " + networkState.toString());
        }
    }
}
