/*
 * Background service that starts an offline map area download for each OsmOfflineData passed in a
 * start or bind intent. OfflineMapManager does the work asynchronously and reports back through a
 * listener. Each callback is logged and turned into an app-local broadcast, and all but the start
 * broadcast carry the area's data. When a download ends, whether it completed or failed, the
 * service stops itself if the manager reports that every download has finished.
 */
package im.xingzhe.util.map.offline;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import im.xingzhe.App;
import im.xingzhe.util.AppLog;

/**
 * 下载地图数据的后台服务
 */
public class OfflineMapDownloadService extends Service {

    private static final String LOG_TAG = "OfflineMap DL";

    // actions
    public static final String ACTION_OFFLINE_START = "osm_offline_map_start";

    public static final String ACTION_OFFLINE_UPDATE = "osm_offline_map_update";

    public static final String ACTION_OFFLINE_FINISHED = "osm_offline_map_finished";

    // extra data
    public static final String EXTRA_OFFLINE_DATA = "osm_offline_map_data";


    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Keeps the service running while the manager still has unfinished downloads started by other
     * commands.
     */
    private void stopIfAllFinished() {
        if (OfflineMapManager.get().isAllFinished()) {
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service after killing it, and such a
        // restart starts no download.
        if (intent != null) {
            OsmOfflineData data = intent.getParcelableExtra(EXTRA_OFFLINE_DATA);
            if (data != null) {
                // 开始下载数据
                downloadArea(data);
            }
        }

        // The default return value from Service asks the system to recreate the service if it is
        // killed.
        return super.onStartCommand(intent, flags, startId);
    }

    private void downloadArea(final OsmOfflineData offlineData) {

        OfflineMapManager.get().downloadAreaAsync(offlineData, new OfflineMapManager.DownloadListener2() {
            @Override
            public void onStart(int totalTasks) {
                AppLog.info(LOG_TAG, "onStart: total = " + totalTasks);
                // setPackage limits each broadcast to receivers inside this app.
                sendBroadcast(new Intent(ACTION_OFFLINE_START)
                        .setPackage(App.getContext().getPackageName()));
            }

            @Override
            public void onProgressUpdate(int totalTasks, int loadedSize) {
                AppLog.info(LOG_TAG, "onProgressUpdate: total = " + totalTasks + " size = " + loadedSize);
                // 发送广播更新状态
                sendBroadcast(new Intent(ACTION_OFFLINE_UPDATE)
                        .putExtra(EXTRA_OFFLINE_DATA, offlineData)
                        .setPackage(App.getContext().getPackageName()));
            }

            @Override
            public void onTaskComplete(int totalTasks, long time) {
                AppLog.info(LOG_TAG, "onTaskComplete: total = " + totalTasks + " elapsed = " + time);
                // Success and error both send the FINISHED action, so a receiver cannot tell them
                // apart from the broadcast alone.
                sendBroadcast(new Intent(ACTION_OFFLINE_FINISHED)
                        .putExtra(EXTRA_OFFLINE_DATA, offlineData).setPackage(App.getContext().getPackageName()));
                finishIfDone(OfflineMapDownloadService.this);
            }

            @Override
            public void onError(int error) {
                AppLog.info(LOG_TAG, "onError: error = " + error);
                sendBroadcast(new Intent(ACTION_OFFLINE_FINISHED)
                        .putExtra(EXTRA_OFFLINE_DATA, offlineData).setPackage(App.getContext().getPackageName()));
                finishIfDone(OfflineMapDownloadService.this);
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding starts a download the same way onStartCommand does. Returning null gives the
        // binding client no interface to call.
        if (intent != null) {
            OsmOfflineData data = intent.getParcelableExtra(EXTRA_OFFLINE_DATA);
            if (data != null) {
                // 开始下载数据
                downloadArea(data);
            }
        }
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    // 当所有离线任务都完成后结束
    static void finishIfDone(OfflineMapDownloadService service) {
        service.stopIfAllFinished();
    }
}
