/*
 * Wraps one route-book point or segment so IBasePOI code can use it: title and content map to name
 * and description, and position is read only from the coordinate list.
 */
package im.xingzhe.lordevio.bean.upload

import com.amap.api.maps.model.LatLng
import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.model.data.IBasePOI
import java.io.Serializable

/**
 * 路书的坐标点数据
 */
data class Waypoint(
    /**
     * 边界范围
     */
    var bbox: List<Double>? = null,

    /**
     * 坐标，第一项作为纬度，第二项作为经度
     */
    var coordinate: MutableList<Double>? = null,

    /**
     * 路点附加描述
     */
    var description: String? = null,

    /**
     * 此POI或段落的表面形态
     *
     * @see Surface
     */
    var surfaces: List<Surface>? = null,

    /**
     * 距离
     */
    var distance: Double? = null,

    /**
     * 上升
     */
    var elevation_gain: Double? = null,

    /**
     * 下降
     */
    var elevation_loss: Double? = null,

    /**
     * 此路段来源
     */
    var from: Int? = null,

    /**
     * 此POI或者段落在此路书的功能id
     */
    var function: List<Int>? = null,

    /**
     * 是否隐藏
     */
    var hidden: Boolean? = null,

    /**
     * POI标题或段落名
     */
    var name: String? = null,

    /**
     * 到点，本路段终点
     */
    var to: Int? = null,

    /**
     * 地址
     */
    var address: String? = null) : IBasePOI, Serializable {
    /**
     * A null name reads as an empty string, and getContent treats description the same way.
     */
    override fun getTitle(): String = name ?: ""

    override fun setTitle(name: String?) {
        this.name = name
    }

    override fun getContent(): String = description ?: ""

    override fun setContent(description: String?) {
        this.description = description
    }

    /**
     * No image is kept here, and setImage discards its argument.
     */
    override fun getImage(): String = ""

    override fun setImage(image: String?) {}

    override fun getGeoPoint(): IGeoPoint = GeoPoint(0, getLatitude(), getLongitude())

    /**
     * Reads index 0, so a null or empty coordinate list gives latitude 0.0.
     */
    override fun getLatitude(): Double = coordinate?.firstOrNull() ?: 0.0

    /**
     * Ignored, like the longitude and LatLng setters, so position changes only through coordinate.
     */
    override fun setLatitude(latitude: Double) {}

    /**
     * Coordinate [30.5] yields longitude 0.0 while latitude stays 30.5.
     */
    override fun getLongitude(): Double = coordinate?.getOrNull(1) ?: 0.0

    override fun setLongitude(longitude: Double) {}

    /**
     * Built from getGeoPoint, so it keeps the same 0.0 defaults, passed through toCommon first.
     */
    override fun getLatLng(): LatLng = getGeoPoint().toCommon().let {
        LatLng(it.latitude, it.longitude)
    }

    override fun setLatLng(latLng: LatLng?) {}
}
