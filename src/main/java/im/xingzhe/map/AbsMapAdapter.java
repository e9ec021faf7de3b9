/*
 * Shared base for the map adapters. It stores the event listener and the location mode. Its
 * View-based drawMarker overloads turn the view into a Drawable with MapUtil.convertView and call
 * the matching Drawable overload, which subclasses implement. A null view returns null and draws
 * nothing.
 */
package im.xingzhe.map;

import android.view.View;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.util.MapUtil;

/**
 * 实现一些公共方法
 */
abstract class AbsMapAdapter<MARKER, POLYLINE> implements IMapAdapter<MARKER, POLYLINE> {

    /**
     * Only read here through getLocationMode. Subclasses are expected to assign it.
     */
    protected int mLocationMode;

    protected OnMapEventListener<MARKER, POLYLINE> onMapEventListener;
    @Override
    public void setOnMapEventListener(OnMapEventListener<MARKER, POLYLINE> listener) {
        this.onMapEventListener = listener;
    }

    @Override
    public MARKER drawMarker(
            int type,
            IGeoPoint location,
            View view,
            float anchorU,
            float anchorV) {
        if (view == null) {
            return null;
        } else {
            // Calls the Drawable overload that takes a title, passing null as the title.
            return drawMarker(type, location, MapUtil.convertView(view), null, anchorU, anchorV);
        }
    }

    @Override
    public MARKER drawMarker(
            int type,
            IGeoPoint location,
            View view,
            float anchorU,
            float anchorV,
            int zIndex) {
        if (view == null) {
            return null;
        } else {
            // Same conversion, with a null title and the zIndex passed through.
            return drawMarker(type, location, MapUtil.convertView(view), null, anchorU, anchorV, zIndex);
        }
    }

    @Override
    public MARKER drawMarker(int type,
                             IGeoPoint location,
                             View view,
                             String snippet,
                             String title,
                             float anchorU, float anchorV, int zIndex) {
        if (view == null) {
            return null;
        } else {
            // The snippet and title are passed unchanged to the Drawable overload.
            return this.drawMarker(type, location, MapUtil.convertView(view), snippet, title, anchorU, anchorV, zIndex);
        }
    }

    @Override
    public int getLocationMode() {
        return mLocationMode;
    }
}
