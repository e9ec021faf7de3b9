package im.xingzhe.map;

import android.graphics.drawable.Drawable;
import android.view.View;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.util.MapDrawUtils;

/**
 * 地图控制器的公共实现，View 类型的标志先转换为 Drawable 再绘制
 */
abstract class BaseMapAdapter<MARKER, POLYLINE> implements MapController2<MARKER, POLYLINE> {

    /**
     * Set through setOnMapEventListener and null until then.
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
        // A null view draws nothing and returns null.
        if (markerView == null) {
            return null;
        }
        Drawable drawable = MapDrawUtils.convertView(markerView);
        // This overload passes no id.
        return drawMarker(type, location, drawable, null, anchorX, anchorY);
    }

    @Override
    public MARKER drawMarker(int type, IGeoPoint location, View markerView, float anchorX, float anchorY, int zIndex) {
        if (markerView == null) {
            return null;
        }
        Drawable drawable = MapDrawUtils.convertView(markerView);
        return drawMarker(type, location, drawable, null, anchorX, anchorY, zIndex);
    }
    @Override
    public MARKER drawMarker(int type, IGeoPoint location, View markerView, String title,String desc, float anchorX, float anchorY, int zIndex) {
        if (markerView == null) {
            return null;
        }
        Drawable drawable = MapDrawUtils.convertView(markerView);
        // The title is forwarded as the id argument of the Drawable overload.
        return drawMarker(type, location, drawable, title, desc, anchorX, anchorY, zIndex);
    }


}
