/*
 * Room entity for one route segment that keeps its polyline as an encoded string alongside
 * distance, instructions, surfaces, waypoints and a line type. As an ILordeVioDirection it
 * describes only itself: points are decoded from the stored string through PolylineCodec on every
 * request, and the route-wide methods return empty values. LordeVioDirection gathers these
 * segments and builds its totals from them.
 */
package im.xingzhe.storage.room.entity.lordevio.direction

import androidx.room.Entity
import androidx.room.PrimaryKey
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.lordevio.bean.upload.Surface
import im.xingzhe.storage.room.entity.lordevio.LordeVioPoint
import im.xingzhe.util.map.PolylineCodec

@Entity
data class LordeVioDirectionPath (@PrimaryKey var id: Int,
                                   var bbox: List<Double>?,
                                   var surfaces: List<Surface>?,
                                   val distance: Double,
                                   val instructions: List<Instruction>,
                                   private val points: String,
                                   val version: Int,
                                   val waypoints: String,
                                   var type : Int?) : ILordeVioDirection{






    override fun getPoints(): List<IGeoPoint>? {
        try {
            // A decode failure is caught and gives null, so convertToLordeVioPoints also returns
            // null.
            return PolylineCodec.decodeGeoPoint(points)
        }catch (ex : Exception){
            ex.printStackTrace()
        }

        return null
    }

    /**
     * The index is ignored, and both branches yield this segment's distance.
     */
    override fun getWayPointDistance(index: Int): Double {
        if(distance == 0.0)
        {
            return 0.0
        }
        else{
            return distance
        }
    }

    override fun getWayPointTitle(index: Int): String? {
        return ""
    }

    /**
     * Returns the stored encoded string without decoding it; LordeVioDirection collects these in
     * getEncodePaths.
     */
    override fun getEncodePath(): String {
        try {
            return points
        }catch (ex : Exception){
            ex.printStackTrace()
        }
        return ""
    }

    /**
     * A single path has no list of encodings or route-book total; LordeVioDirection builds those
     * from its paths.
     */
    override fun getEncodePaths(): List<String> {
        return mutableListOf()
    }

    override fun getLordevioDistance(): Double {
        return 0.0
    }

    override fun convertToLordeVioPoints(): List<LordeVioPoint>? {
        // Decodes again on every call; route_id, distance, elevation and grade are all left at
        // zero.
        val points = getPoints()
        if(points != null){
            val retPoints = mutableListOf<LordeVioPoint>()
            // original_index restarts at 0 here and counts only this segment's decoded points.
            var index = 0
            // Every point gets this path's type unchanged, so it may be null, unlike
            // LordeVioDirection.
            points.forEach { val point = LordeVioPoint(
                route_id = 0,
                original_index = index++,
                lat = it.latitude,
                lon = it.longitude,
                distance = 0.0,
                elevation = 0.0,
                grade = 0.0,
                type = type


            )
                retPoints.add(point) }
            return retPoints
        }
        return null
    }

    // Encoded polyline string as stored
    fun getPointsString() = points
}
