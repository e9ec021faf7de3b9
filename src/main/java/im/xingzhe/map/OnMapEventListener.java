/*
 * Callbacks for map clicks, long clicks, marker and polyline clicks, drags and zoom changes. Map
 * events include the adapter they came from.
 */
package im.xingzhe.map;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;

public interface OnMapEventListener<MK, PL> {
    void onMapClick(IMapAdapter mapAdapter,IGeoPoint geoPoint); //click 地图

    void onMapLongClick(IMapAdapter mapAdapter,IGeoPoint geoPoint);

    void onMakerClick(MK marker); //click marker

    void onPolylineClick(PL polyline); // click 线

    void onDragMap(IMapAdapter adapter,boolean drag);

    void onZoom(float zoomLevel);
}
