/*
 * Room entity for one sampled point of a route, looked up by the indexed route_id, that exposes
 * its stored position through I3DPoint.
 */
package im.xingzhe.storage.room.entity.lordevio

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.lib.kt.model.geo.I3DPoint

@Entity(
    indices = [
        Index("route_id")
    ]
)
data class LordeVioPoint(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var route_id: Long,
    var original_index: Int,
    // 纬度
    var lat: Double,
    // 经度
    var lon: Double,
    // 距离
    var distance: Double,
    // 海拔
    var elevation: Double,
    // 坡度
    var grade: Double,
    var type: Int?,
): I3DPoint {
    /**
     * Only lat and lon carry over, with 0 passed as the first GeoPoint argument; elevation,
     * distance and grade are dropped.
     */
    fun convertToGeoPoint(): GeoPoint {
        return GeoPoint(0, lat, lon)
    }

    fun fromList(p: List<Double>) {

    }

    /**
     * The I3DPoint getters read straight from the stored columns, with altitude taken from
     * elevation.
     */
    override fun getAltitude(): Double = this.elevation

    override fun getLatitude(): Double = this.lat

    override fun getLongitude(): Double = this.lon

}
