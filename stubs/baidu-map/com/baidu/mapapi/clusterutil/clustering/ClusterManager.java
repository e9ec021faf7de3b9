// Stand-in for the Baidu map cluster utility: groups the items that stand within 100 pixels of each other at the current zoom;
// a group of four or more is drawn as one marker with its count, the others as the items' own
// markers. It re-groups when the zoom changes and hands marker taps to its listeners.
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {
    private static final int MAX_DISTANCE_PX = 100;
    private static final int MIN_CLUSTER_SIZE = 4;

    private final Context context;
    private final BaiduMap map;
    private final List<T> items = new ArrayList<>();
    private final Map<Marker, T> itemMarkers = new HashMap<>();
    private final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<>();
    private final Markers markers = new Markers();
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> itemClickListener;
    private BaiduMap.OnMapStatusChangeListener statusListener;
    private float zoom = -1;

    public ClusterManager(Context context, BaiduMap map) {
        this.context = context;
        this.map = map;
    }

    /** A listener that the manager hands the map's camera changes on to. */
    public interface OnMapStatusChangeListener extends BaiduMap.OnMapStatusChangeListener {
    }

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    /** The markers that the manager has put on the map. */
    public class Markers {
        public Collection<Marker> getMarkers() {
            List<Marker> all = new ArrayList<>(itemMarkers.keySet());
            all.addAll(clusterMarkers.keySet());
            return Collections.unmodifiableList(all);
        }
    }

    public Markers getMarkerCollection() {
        return markers;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void setOnMapStatusChangeListener(BaiduMap.OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
    }

    public void removeItem(T item) {
        items.remove(item);
    }

    public void clearItems() {
        items.clear();
    }

    /** Groups the items anew and replaces the markers. */
    public void cluster() {
        // This grouping runs at once on the calling thread and swaps every marker without
        // animation, whereas the library's manager clusters on a background task and animates the
        // change.
        for (Marker m : itemMarkers.keySet()) m.remove();
        for (Marker m : clusterMarkers.keySet()) m.remove();
        itemMarkers.clear();
        clusterMarkers.clear();
        zoom = map.getMapStatus().zoom;
        Projection projection = map.getProjection();
        List<T> left = new ArrayList<>(items);
        while (!left.isEmpty()) {
            T first = left.remove(0);
            Point p = projection.toScreenLocation(first.getPosition());
            final List<T> group = new ArrayList<>();
            group.add(first);
            for (int i = left.size() - 1; i >= 0; i--) {
                Point q = projection.toScreenLocation(left.get(i).getPosition());
                if (Math.abs(q.x - p.x) <= MAX_DISTANCE_PX && Math.abs(q.y - p.y) <= MAX_DISTANCE_PX) {
                    group.add(left.remove(i));
                }
            }
            if (group.size() < MIN_CLUSTER_SIZE) {
                for (T item : group) addItemMarker(item);
            } else {
                addClusterMarker(new StaticCluster<>(group));
            }
        }
    }

    private void addItemMarker(T item) {
        MarkerOptions options = new MarkerOptions().position(item.getPosition())
                .icons(item.getBitmapDescriptor()).period(item.getPeriod()).extraInfo(item.getExtras());
        item.onBeforeClusterItemRendered(options);
        Marker marker = (Marker) map.addOverlay(options);
        itemMarkers.put(marker, item);
        item.onClusterItemRendered(marker);
    }

    private void addClusterMarker(Cluster<T> cluster) {
        // The cluster icon is a plain circle with the exact count, while the library's default
        // renderer draws its own icons and shows large counts in buckets such as 10+.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(33, 150, 243));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 2.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(cluster.getSize()), size / 2f, size / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
        Marker marker = (Marker) map.addOverlay(new MarkerOptions().position(cluster.getPosition()).icon(icon).anchor(0.5f, 0.5f));
        clusterMarkers.put(marker, cluster);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = itemMarkers.get(marker);
        if (item != null) return itemClickListener != null && itemClickListener.onClusterItemClick(item);
        Cluster<T> cluster = clusterMarkers.get(marker);
        if (cluster != null) return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        return false;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
        if (statusListener != null) statusListener.onMapStatusChangeStart(status);
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
        if (statusListener != null) statusListener.onMapStatusChange(status);
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        if (statusListener != null) statusListener.onMapStatusChangeFinish(status);
        if (status.zoom != zoom && !items.isEmpty()) cluster();
    }

    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final List<T> items;
        private final LatLng position;

        StaticCluster(List<T> items) {
            this.items = items;
            double lat = 0, lng = 0;
            for (T item : items) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            position = new LatLng(lat / items.size(), lng / items.size());
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
