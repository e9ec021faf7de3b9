/*
 * Maps each segment coordinate, in order, to an AMap LatLng using GeoCoorConverter.earth2Common.
 */
package im.xingzhe.workout.detail

import com.amap.api.maps.model.LatLng
import im.xingzhe.lib.kt.model.geo.GeoCoorConverter
import im.xingzhe.lib.kt.model.geo.GeoPoint

internal class SegmentRouteConverter(
    private val segment: List<SegmentCoordinate>
) {
    internal operator fun invoke(): List<LatLng> {
        return segment.map { point ->
            val common = GeoCoorConverter.earth2Common(
                GeoPoint(0, point.latitude, point.longitude)
            )
            LatLng(common.latitude, common.longitude)
        }
    }
}
