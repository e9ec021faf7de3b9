package im.xingzhe.util.map.offline;

import android.content.Context;
import android.os.SystemClock;

import im.xingzhe.lib.base.BaseApplication;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.map.OsmMapUtil;

import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.cachemanager.CacheManager;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.BoundingBoxE6;

/**
 * Downloads the map tiles of offline areas into the tile cache that the map views read (osmdroid's
 * CacheManager over a tile provider of the area's tile type), one task per area, several at once.
 * The area's record keeps its tile count and progress: totalSize when the task starts, loadedSize
 * as tiles arrive, saved when the task ends.
 */
public class OfflineMapManager {

    private static final String LOG_TAG = "OfflineMap";

    /** onError's value when the area's tile type has no downloadable tile source. */
    public static final int ERROR_NO_TILE_SOURCE = -1;

    private static final OfflineMapManager INSTANCE = new OfflineMapManager();

    private int runningTasks;

    public static OfflineMapManager get() {
        return INSTANCE;
    }

    /** True when no area download is running. */
    public synchronized boolean isAllFinished() {
        return runningTasks == 0;
    }

    /**
     * Starts downloading the area's tiles at zoomMin..zoomMax and returns at once; the listener is
     * called on the main thread.
     */
    public void downloadAreaAsync(final OsmOfflineData data, final DownloadListener2 listener) {
        Context context = BaseApplication.get();
        OnlineTileSourceBase tileSource = OsmMapUtil.getTileSource(data.getTileType());
        if (tileSource == null) {
            AppLog.w(LOG_TAG, "no tile source for type " + data.getTileType());
            if (listener != null) {
                listener.onError(ERROR_NO_TILE_SOURCE);
            }
            return;
        }
        BoundingBoxE6 e6 = data.getBoundingBoxE6();
        BoundingBox area = new BoundingBox(e6.getLatNorthE6() / 1e6, e6.getLonEastE6() / 1e6,
                e6.getLatSouthE6() / 1e6, e6.getLonWestE6() / 1e6);
        final int zoomMin = data.getZoomMin();
        final int zoomMax = data.getZoomMax();

        final MapTileProviderBasic provider = new MapTileProviderBasic(context, tileSource);
        CacheManager cacheManager = new CacheManager(provider, provider.getTileWriter(), zoomMin, zoomMax);
        final int tiles = CacheManager.getTilesCoverage(area, zoomMin, zoomMax).size();
        final long startTime = SystemClock.elapsedRealtime();

        synchronized (this) {
            runningTasks++;
        }
        cacheManager.downloadAreaAsyncNoUI(context, area, zoomMin, zoomMax, new CacheManager.CacheManagerCallback() {
            private int total = tiles;
            private boolean ended;

            @Override
            public void setPossibleTilesInArea(int total) {
                this.total = total;
                data.setTotalSize(total);
            }

            @Override
            public void downloadStarted() {
                data.setTotalSize(total);
                if (listener != null) {
                    listener.onStart(total);
                }
            }

            @Override
            public void updateProgress(int progress, int currentZoomLevel, int zoomMin, int zoomMax) {
                data.setLoadedSize(progress);
                if (listener != null) {
                    listener.onProgressUpdate(total, progress);
                }
            }

            @Override
            public void onTaskComplete() {
                if (!end()) {
                    return;
                }
                data.setLoadedSize(total);
                data.save();
                if (listener != null) {
                    listener.onTaskComplete(total, SystemClock.elapsedRealtime() - startTime);
                }
            }

            @Override
            public void onTaskFailed(int errors) {
                if (!end()) {
                    return;
                }
                AppLog.w(LOG_TAG, data.getDataName() + ": " + errors + " tiles failed");
                data.save();
                if (listener != null) {
                    listener.onError(errors);
                }
            }

            /** Counts the task as finished once, and lets the provider go. */
            private boolean end() {
                if (ended) {
                    return false;
                }
                ended = true;
                synchronized (OfflineMapManager.this) {
                    runningTasks--;
                }
                provider.detach();
                return true;
            }
        });
    }

    /**
     * The progress of one area's download: the number of tiles, the tiles done so far, the time it
     * took (ms) or the number of tiles that failed.
     */
    public interface DownloadListener2 {
        void onStart(int totalTasks);

        void onProgressUpdate(int totalTasks, int loadedSize);

        void onTaskComplete(int totalTasks, long time);

        void onError(int error);
    }
}
