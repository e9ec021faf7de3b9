package im.xingzhe.map;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;

/**
 * 地图事件监听器
 * @param <MK> Marker的具体类型
 * @param <PL> Polyline的具体类型
 */
public interface MapEventListener<MK, PL> {
    /**
     * 单击地图中的某个具体位置
     * @param controller
     * @param position
     */
    void onMapClick(MapController2 controller, IGeoPoint position);

    /**
     * 长按地图中的某个位置
     * @param controller
     * @param geoPoint
     */
    void onMapLongClick(MapController2 controller, IGeoPoint geoPoint);

    /**
     * 单击地图中的Marker
     * @param marker
     */
    void onMakerClick(MK marker);

    /**
     * 单击地图中的路线
     * @param polyline
     */
    void onPolylineClick(PL polyline);

    /**
     * 缩放事件
     * @param newZoom 新的缩放级别（level）
     */
    void onZoom(float newZoom);

    /**
     * 手动拖动地图导致的中心点移动
     * @param controller
     * @param changed 中心点是否进行了移动
     */
    void onDragMap(MapController2 controller, boolean changed);


    /**
     * Unlike the other callbacks, this one gets no controller, only a single boolean flag.
     */
    void onCameraChange(boolean isExpand);
}
