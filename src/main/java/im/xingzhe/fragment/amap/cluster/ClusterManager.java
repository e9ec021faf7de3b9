/*
 * Groups ClusterItems into clusters on a background thread and shows each cluster as an AMap
 * marker. Item changes and camera moves call requestClustering on the main thread. It bumps a
 * generation counter, snapshots the items and visible bounds, and posts a request to the worker.
 * The worker groups the items and posts the result back, and renderClusters fades out the old
 * markers and adds new ones. Each stage checks the generation and the destroyed flag, so stale
 * results are dropped. onDestroy stops the thread and removes every marker, after which queued
 * work is discarded.
 */
package im.xingzhe.fragment.amap.cluster;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;

import im.xingzhe.R;
import im.xingzhe.lib.base.BaseApplication;
import im.xingzhe.model.json.LatestLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 点聚合管理器,点的加载,聚合的计算等.最终将Cluster的markers添加到AMap中
 */
public class ClusterManager<T extends ClusterItem> {

    /**
     * Markers currently on the map, changed only on the main thread. They are removed either by
     * FadeOutListener or on release.
     */
    private final List<Marker> markers = new ArrayList<>();
    /**
     * Owned by the main thread; the worker only sees copies made in requestClustering.
     */
    private final List<ClusterItem> clusterItems;
    /**
     * Multi-item icons keyed by item count, so clusters of equal size share one descriptor, with
     * at most 80 entries.
     */
    private final LruCache<Integer, BitmapDescriptor> iconCache = new LruCache<>(80);
    private final Context context;
    /**
     * Clustering radius in screen pixels; each request converts it to metres through the map's
     * scale.
     */
    private final int clusterSize;
    private final HandlerThread calculateThread = new HandlerThread("calculateCluster");
    private final Handler workerHandler;
    private final Handler mainHandler;
    private final AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1f);
    private ClusterRenderer renderer;
    private AMap map;
    /**
     * Volatile because the worker thread reads it; onDestroy sets it and it is never cleared.
     */
    private volatile boolean destroyed;
    /**
     * Makes releaseResources run once.
     */
    private boolean released;
    /**
     * Incremented for each request and on release, so a task holding a different number is stale.
     * It is written on the main thread and read by the worker, hence volatile.
     */
    private volatile int generation;

    public ClusterManager(AMap aMap, int clusterSize, Context context) {
        this(aMap, null, clusterSize, context);
    }

    public ClusterManager(AMap aMap, List<ClusterItem> clusterItems, int clusterSize, Context context) {
        this.map = aMap;
        this.context = context;
        this.clusterSize = clusterSize;
        // Copies the caller's list so later changes to it do not leak in; null gives an empty
        // list.
        this.clusterItems = clusterItems == null ? new ArrayList<>() : new ArrayList<>(clusterItems);

        // Results come back on the main looper, where markers and clusterItems are changed.
        mainHandler = new ResultHandler(Looper.getMainLooper());
        // The thread is started before getLooper so the worker handler gets a live looper.
        calculateThread.start();
        workerHandler = new WorkerHandler(calculateThread.getLooper());
        // Clusters the constructor's items; if constructed off the main thread, this is posted
        // instead.
        runOnMainThread(this::requestClustering);
    }

    /**
     * Runs on the main thread with a worker result. Every current marker fades out and is later
     * removed by FadeOutListener, while a new marker is added for each cluster at once, so old and
     * new briefly overlap.
     */
    private void renderClusters(List<Cluster> clusters, int expectedGeneration) {
        if (!isCurrentGeneration(expectedGeneration)) {
            return;
        }

        // Snapshot of the old markers only; the new markers added below go into markers but not
        // into this list.
        List<Marker> removeMarkers = new ArrayList<>(markers);

        // One animation and one listener are shared by all old markers. The first end callback
        // removes the whole snapshot, so later callbacks find nothing left.
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        FadeOutListener animationListener = new FadeOutListener(removeMarkers, expectedGeneration);
        for (Marker marker : removeMarkers) {
            if (!isCurrentGeneration(expectedGeneration)) {
                return;
            }
            marker.setAnimation(animation);
            marker.setAnimationListener(animationListener);
            marker.startAnimation();
        }


        for (Cluster cluster : clusters) {
            addClusterMarker(cluster, expectedGeneration);
        }
    }

    /**
     * 在AMap添加单个Cluster的markers
     *
     * @param cluster
     */
    private void addClusterMarker(Cluster cluster, int expectedGeneration) {
        if (!isCurrentGeneration(expectedGeneration)) {
            return;
        }
        BitmapDescriptor bitmapDescriptor = createClusterIcon(cluster.getItemCount(), cluster);
        // Checked again because onDestroy can set destroyed from another thread while the icon is
        // built.
        if (!isCurrentGeneration(expectedGeneration)) {
            return;
        }
        // Anchored at horizontal centre and bottom edge, so the icon sits above the cluster point.
        MarkerOptions markerOptions = new MarkerOptions()
                .anchor(0.5f, 1f)
                .icon(bitmapDescriptor)
                .position(cluster.getPosition());


        Marker marker = map.addMarker(markerOptions);
        // Every marker starts with the shared fade-in; a lone item with status 1 gets a looping
        // pulse instead.
        marker.setAnimation(fadeInAnimation);
        // 创建个人信息点使用diffuseSOS动画
        if (cluster.getItemCount() == 1 && ((LocationClusterItem) cluster.getClusterItems().get(0)).getLatestLocation().getStatus() == 1) {
            // The cycle interpolator repeats the scale change twice per 1000 ms pass, and a repeat
            // count of -1 loops it forever.
            Animation ani = new ScaleAnimation(1f, 1.2f, 1f, 1.2f);
            ani.setRepeatCount(-1);
            ani.setRepeatMode(Animation.RESTART);
            ani.setDuration(1000);
            ani.setInterpolator(new CycleInterpolator(2f));
            marker.setAnimation(ani);
        }
        // Lets a marker be mapped back to its cluster and items.
        marker.setObject(cluster);
        marker.startAnimation();
        cluster.setMarker(marker);
        markers.add(marker);
    }


    /**
     * 将事件从onCameraChangeFinish中分离.聚合计算在后台线程中执行
     */
    private void requestClustering() {
        if (destroyed) {
            return;
        }
        // Incrementing first makes any running calculation or pending render stale. The next line
        // drops worker requests not yet started.
        int expectedGeneration = ++generation;
        workerHandler.removeCallbacksAndMessages(null);
        // Bounds, zoom and radius are read here on the main thread and passed along, so the worker
        // never touches the map.
        LatLngBounds mapScreenBounds = map.getProjection().getVisibleRegion().latLngBounds;
        float zoom = map.getCameraPosition().zoom;
        // Metres per pixel times clusterSize; e.g. 2 m/px with clusterSize 50 gives a 100 m
        // radius.
        double radius = map.getScalePerPixel() * clusterSize;
        // Items are copied so the worker iterates a snapshot while addClusterItem keeps appending
        // to the original.
        ClusterRequest request = new ClusterRequest(
                expectedGeneration,
                new ArrayList<>(clusterItems),
                mapScreenBounds,
                zoom,
                radius
        );
        workerHandler.obtainMessage(WorkerHandler.MESSAGE_CALCULATE, request).sendToTarget();
    }

    /**
     * 计算聚合点
     * 1. 首先判断item是否在地图中
     * 2. 然后判断是否新增cluster,还是合并cluster
     * 3. 将计算结果封装成Message,执行结果回调
     */
    private void calculateClusters(ClusterRequest request) {
        List<Cluster> clusters = new ArrayList<>();
        // Single greedy pass: each item joins the first earlier cluster within the radius or
        // starts a new one at its own position, so results depend on item order.
        for (ClusterItem clusterItem : request.items) {
            // Checked per item so a superseded request stops early.
            if (!isCurrentGeneration(request.generation)) {
                return;
            }
            LatLng latLng = new LatLng(clusterItem.getPosition().getLatitude(), clusterItem.getPosition().getLongitude());

            // Items outside the visible bounds form no clusters.
            if (!request.bounds.contains(latLng)) {
                continue;
            }
            Cluster cluster = findNearbyCluster(latLng, clusters, request.zoom, request.distance);
            if (cluster == null) {
                cluster = new Cluster(latLng);
                clusters.add(cluster);
            }
            cluster.addItem(clusterItem);
        }

        if (!isCurrentGeneration(request.generation)) {
            return;
        }
        // The generation travels in arg1 so the main thread can drop the result if a newer request
        // started meanwhile.
        Message message = mainHandler.obtainMessage(ResultHandler.MESSAGE_RESULT, clusters);
        message.arg1 = request.generation;
        message.sendToTarget();
    }

    /**
     * 生成Cluster的icon
     *
     * @param num
     */
    private BitmapDescriptor createClusterIcon(int num, Cluster cluster) {
        // Counts above 1 get a numbered bubble cached by count. A count of 1 inflates a per-person
        // view on every call and is not cached.
        if (num > 1) {
            BitmapDescriptor cachedIcon = iconCache.get(num);
            if (cachedIcon == null) {
                TextView clusterView = new TextView(context);
                clusterView.setText(String.valueOf(num));
                clusterView.setGravity(Gravity.CENTER);
                clusterView.setTextColor(Color.BLACK);
                clusterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // drawable
                Drawable clusterDrawable = null;
                if (renderer != null) {
                    clusterDrawable = renderer.getDrawAble(num);
                }
                // Without a renderer or a renderer drawable, the default button background is
                // used.
                if (clusterDrawable == null) {
                    clusterView.setBackgroundResource(R.drawable.ic_guide_button_bg);
                } else {
                    clusterView.setBackgroundDrawable(clusterDrawable);
                }
                cachedIcon = BitmapDescriptorFactory.fromView(clusterView);
                // A null descriptor is returned without caching, so a later call tries again.
                if (cachedIcon == null) {
                    return null;
                }
                iconCache.put(num, cachedIcon);
            }
            return cachedIcon;
        } else {
            // The single-item path assumes a LocationClusterItem, and the cast throws for other
            // item types.
            LocationClusterItem clusterItem = (LocationClusterItem) cluster.getClusterItems().get(0);
            LatestLocation latestLocation = clusterItem.getLatestLocation();
            View markerView = LayoutInflater.from(BaseApplication.get()).inflate(R.layout.map_marker_team_info, null);
            TextView usernameView = ((TextView) markerView.findViewById(R.id.marker_name_view));
            usernameView.setText(latestLocation.getServerUser().getName());
            // Status 1 swaps in the diffuse_sos image, matching the pulse set in addClusterMarker.
            if (latestLocation.getStatus() == 1) {
                ((ImageView) markerView.findViewById(R.id.marker_icon_view)).setImageResource(R.drawable.diffuse_sos);
            }
            return BitmapDescriptorFactory.fromView(markerView);
        }
    }

    /**
     * Returns the first cluster whose centre is closer than radius metres. At zoom 19 or above
     * nothing merges, so each visible item gets its own marker. E.g. with radius 100, an item 80 m
     * away joins at zoom 15 but not at zoom 19.
     */
    private Cluster findNearbyCluster(LatLng clusterItemLatLng, List<Cluster> clusters, float zoom, double radius) {
        for (Cluster cluster : clusters) {
            if (AMapUtils.calculateLineDistance(clusterItemLatLng, cluster.getPosition()) < radius && zoom < 19) {
                return cluster;
            }
        }
        return null;
    }

    /**
     * 向说有被管理的marker添加一个clusterItem,并更新map
     *
     * @param clusterItem
     */
    public void addClusterItem(ClusterItem clusterItem) {
        // Appends on the main thread and reclusters at once, so each call triggers a full
        // recalculation.
        runOnMainThread(() -> {
            clusterItems.add(clusterItem);
            requestClustering();
        });
    }

    /**
     * Counts only items already appended on the main thread; adds still posted are not included.
     */
    public int getClusterItemCount() {
        return clusterItems.size();
    }

    /**
     * Does nothing; clustering waits for onCameraChangeFinish.
     */
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        runOnMainThread(this::requestClustering);
    }

    public void onDestroy() {
        // Set first so the worker and queued tasks stop at their next check; cleanup itself runs
        // on the main thread.
        destroyed = true;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            releaseResources();
        } else {
            mainHandler.post(this::releaseResources);
        }
    }

    public void setClusterRenderer(ClusterRenderer renderer) {
        // Cached icons are evicted because they carry the old renderer's backgrounds. Existing
        // markers keep their icons until the next clustering.
        runOnMainThread(() -> {
            this.renderer = renderer;
            iconCache.evictAll();
        });
    }

    private boolean isCurrentGeneration(int expectedGeneration) {
        // A set destroyed flag stops everything, and a mismatched number means a newer request
        // replaced this one.
        return !destroyed && expectedGeneration == generation;
    }

    private void releaseResources() {
        if (released) {
            return;
        }
        released = true;
        // Invalidates any fade-out removal still queued.
        generation++;
        workerHandler.removeCallbacksAndMessages(null);
        // quit discards pending worker messages. A calculation already running finishes, but
        // destroyed blocks its result.
        calculateThread.quit();
        mainHandler.removeCallbacksAndMessages(null);
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        iconCache.evictAll();
        clusterItems.clear();
        renderer = null;
        // requestClustering and runOnMainThread check destroyed, which is set before this runs, so
        // the null map is not reached through them.
        map = null;
    }

    /**
     * Runs now on the main thread, else posts. destroyed is checked again at run time because
     * destroy may happen in between.
     */
    private void runOnMainThread(Runnable runnable) {
        if (destroyed) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(() -> {
                if (!destroyed) {
                    runnable.run();
                }
            });
        }
    }

    /**
     * Main-looper handler that renders worker results.
     */
    class ResultHandler extends Handler {

        static final int MESSAGE_RESULT = 0;

        ResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // Re-sends a copy, since the original message is recycled once handleMessage
                // returns.
                sendMessage(Message.obtain(msg));
                return;
            }
            // Drops results from superseded requests.
            if (!isCurrentGeneration(msg.arg1)) {
                return;
            }
            if (msg.what == MESSAGE_RESULT) {
                renderClusters((List<Cluster>) msg.obj, msg.arg1);
            }
        }
    }

    /**
     * Runs calculateClusters on the background thread, one request at a time in send order.
     */
    class WorkerHandler extends Handler {

        static final int MESSAGE_CALCULATE = 0;

        WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            if (msg.what == MESSAGE_CALCULATE) {
                ClusterRequest request = (ClusterRequest) msg.obj;
                calculateClusters(request);
            }
        }
    }

    /**
     * Snapshot of everything the worker needs; distance is in metres. Besides this, the worker
     * reads only the generation and destroyed flags.
     */
    private static class ClusterRequest {
        final int generation;
        final List<ClusterItem> items;
        final LatLngBounds bounds;
        final float zoom;
        final double distance;

        ClusterRequest(int generation, List<ClusterItem> items, LatLngBounds bounds, float zoom, double distance) {
            this.generation = generation;
            this.items = items;
            this.bounds = bounds;
            this.zoom = zoom;
            this.distance = distance;
        }
    }

    /**
     * Shared by all markers faded out in one render; the first end callback removes all of them.
     */
    class FadeOutListener implements Animation.AnimationListener {

        private final List<Marker> removeMarkers;
        private final int generation;

        FadeOutListener(List<Marker> removeMarkers, int generation) {
            this.removeMarkers = removeMarkers;
            this.generation = generation;
        }

        @Override
        public void onAnimationStart() {

        }

        @Override
        public void onAnimationEnd() {
            if (destroyed) {
                return;
            }
            // Posted so markers is changed only on the main thread.
            mainHandler.post(() -> {
                // If a newer render started, removal is skipped; those markers are still in
                // markers, so that render's snapshot fades them out.
                if (!isCurrentGeneration(generation)) {
                    return;
                }
                List<Marker> pending = new ArrayList<>(removeMarkers);
                removeMarkers.clear();
                for (Marker marker : pending) {
                    // remove returns false once a marker is gone, so no marker is removed twice.
                    if (markers.remove(marker)) {
                        marker.remove();
                    }
                }
            });
        }
    }
}
