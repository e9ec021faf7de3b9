/*
 * Shared base for map controllers. Each View-based drawMarker renders the view into a Drawable and
 * hands it to the matching Drawable overload that the concrete subclass implements. The
 * IMapAdapter-typed entry points adapt their listener, callback and point types and delegate to
 * this controller's MapController2 methods. The subclass supplies the drawing, info-window, bounds
 * and snapshot work; this class only converts the inputs.
 */
package im.xingzhe.map;

import android.graphics.drawable.Drawable;
import android.view.View;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.util.MapDrawUtils;
import im.xingzhe.util.map.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图控制器的公共实现，View 类型的标志先转换为 Drawable 再绘制
 */
abstract class BaseMapAdapter<MARKER, POLYLINE> implements MapController2<MARKER, POLYLINE> {

    /**
     * Set through either setOnMapEventListener form; null until one of them is called.
     */
    protected MapEventListener<MARKER, POLYLINE> eventListener;
    protected int locationMode;

    @Override
    public int getLocationMode() {
        return locationMode;
    }

    @Override
    public void setOnMapEventListener(MapEventListener<MARKER, POLYLINE> mapEventListener) {
        eventListener = mapEventListener;
    }

    @Override
    public MARKER drawMarker(int type, IGeoPoint location, View markerView, float anchorX, float anchorY) {
        // A null view yields a null marker and draws nothing; otherwise the Drawable overload
        // receives null as its id.
        if (markerView == null) {
            return null;
        }
        Drawable drawable = MapDrawUtils.convertView(markerView);
        return drawMarker(type, location, drawable, null, anchorX, anchorY);
    }

    @Override
    public MARKER drawMarker(int type, IGeoPoint location, View markerView, float anchorX, float anchorY, int zIndex) {
        if (markerView == null) {
            return null;
        }
        // Same as the five-argument form, but the z-index is passed through to the Drawable
        // overload.
        Drawable drawable = MapDrawUtils.convertView(markerView);
        return drawMarker(type, location, drawable, null, anchorX, anchorY, zIndex);
    }
    @Override
    public MARKER drawMarker(int type, IGeoPoint location, View markerView, String title,String desc, float anchorX, float anchorY, int zIndex) {
        if (markerView == null) {
            return null;
        }
        // Here the title and description go on to the Drawable overload in place of a null id.
        Drawable drawable = MapDrawUtils.convertView(markerView);
        return drawMarker(type, location, drawable, title, desc, anchorX, anchorY, zIndex);
    }

    // The IMapAdapter forms, handed on to this controller's own forms.
    @Override
    public void setOnMapEventListener(final OnMapEventListener<MARKER, POLYLINE> l) {
        // onCameraChange has no counterpart on the wrapped listener, so camera changes are dropped
        // here.
        setOnMapEventListener(new MapEventListener<MARKER, POLYLINE>() {
            public void onMapClick(MapController2 c, IGeoPoint p) { l.onMapClick(c, p); }
            public void onMapLongClick(MapController2 c, IGeoPoint p) { l.onMapLongClick(c, p); }
            public void onMakerClick(MARKER marker) { l.onMakerClick(marker); }
            public void onPolylineClick(POLYLINE polyline) { l.onPolylineClick(polyline); }
            public void onZoom(float newZoom) { l.onZoom(newZoom); }
            public void onDragMap(MapController2 c, boolean changed) { l.onDragMap(c, changed); }
            public void onCameraChange(boolean isExpand) { }
        });
    }

    @Override
    public void setMarkerPosition(com.huawei.hms.maps.model.Marker marker, com.huawei.hms.maps.model.LatLng loc) {
        marker.setPosition(loc);
    }

    @Override
    public void setMarkerVisible(com.huawei.hms.maps.model.Marker marker, boolean visible) {
        marker.setVisible(visible);
    }

    @Override
    public void setCustomInfoWindowAdapter(CustomInfoWindowsAdapter<MARKER> adapter) {
        // The cast makes the method reference an InfoWindowAdapter, so overload resolution picks
        // the more specific MapController2 form instead of calling this method again.
        setCustomInfoWindowAdapter((InfoWindowAdapter<MARKER>) adapter::getWindow);
    }

    @Override
    public void animateToBound(List<com.huawei.hms.maps.model.LatLng> points, int padding) {
        List<IGeoPoint> geoPoints = new ArrayList<>();
        // Each point becomes a GeoPoint built from its latitude and longitude; the bounds move is
        // always animated.
        for (com.huawei.hms.maps.model.LatLng p : points) geoPoints.add(GeoPoint.fromCommon(p.latitude, p.longitude));
        animateToBound(geoPoints, padding, true);
    }

    @Override
    public void snapshot(SnapShotCallback callback) {
        // The cast selects the MapSnapshotListener overload, which forwards to the callback's
        // onSnapShotReady.
        snapshot((MapSnapshotListener) callback::onSnapShotReady);
    }


}
