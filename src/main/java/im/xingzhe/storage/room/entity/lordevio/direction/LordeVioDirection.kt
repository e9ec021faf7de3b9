/*
 * Combines an ordered list of LordeVioDirectionPath segments into one route and answers
 * ILordeVioDirection for the whole of it. Points, encoded polylines and the total distance come
 * from walking the paths in list order and joining each segment's result, while a waypoint
 * distance reads a single segment. The paths list is mutable state changed by addPath and
 * updatePath, so each call reflects the segments held at that moment. Several getters catch
 * exceptions, print the trace and fall back to null, an empty list or zero.
 */
package im.xingzhe.storage.room.entity.lordevio.direction

import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.lib.kt.model.geo.LordeVioGeoPoint
import im.xingzhe.storage.room.entity.lordevio.LordeVioPoint

data class LordeVioDirection(val paths: MutableList<LordeVioDirectionPath> = mutableListOf()) : ILordeVioDirection{


    override fun getPoints(): List<IGeoPoint>? {
        try {
            val path = mutableListOf<LordeVioGeoPoint>()
            paths.forEach {
                val points = it.getPoints()
                if (null != points)
                    // A segment whose points fail to decode is skipped, and each point takes its
                    // segment's type, with null becoming 0.
                    for (point in points) path.add(LordeVioGeoPoint(point.type, point.latitude, point.longitude, it.type ?: 0))
            }
            return path
        }catch (ex : Exception)
        {
            ex.printStackTrace()
        }
        return null
    }

    /**
     * Index i returns the distance of segment i-1, so index 2 gives the second segment; index 0, a
     * negative index, an empty list or an index above paths.size all give 0.0.
     */
    override fun getWayPointDistance(index: Int): Double {
        if(paths.isEmpty() or (index <= 0)) return 0.0
        if(!((paths.lastIndex) >= (index-1))) return 0.0
        return paths.get(index-1).distance
    }

    override fun getWayPointTitle(index: Int): String? {
        return ""
    }

    override fun getEncodePath(): String {
        return ""
    }

    override fun getEncodePaths(): List<String> {
        try {
            val path = mutableListOf<String>()
            paths.forEach { val epath = it.getEncodePath(); path.add(epath)  }
            return path
        }catch (ex : Exception){
            ex.printStackTrace()
        }

        return mutableListOf()
    }

    override fun getLordevioDistance(): Double {
        try {
            var ret = 0.0
            // Sums every segment's distance, so segments of 1200.0 and 800.5 give 2000.5.
            paths.forEach { ret+=it.distance }
            return ret
        }catch (ex : Exception)
        {
            ex.printStackTrace()
        }
        return  0.0
    }

    override fun convertToLordeVioPoints(): List<LordeVioPoint>? {
        val points = getPoints()
        if(points != null){
            val retPoints = mutableListOf<LordeVioPoint>()
            var index = 0
            // pt_index runs 0..n-1 across all paths without restarting; getPoints yields
            // LordeVioGeoPoint, so lineType is kept.
            points.forEach { val point = if(it is LordeVioGeoPoint) LordeVioPoint(
                route_id = 0,
                original_index = index++,
                lat = it.latitude,
                lon = it.longitude,
                distance = 0.0,
                elevation = 0.0,
                grade = 0.0,
                type = it.lineType
            ) else LordeVioPoint(
                route_id = 0,
                original_index = index++,
                lat = it.latitude,
                lon = it.longitude,
                distance = 0.0,
                elevation = 0.0,
                grade = 0.0,
                type = 0
            )
                retPoints.add(point) }
            return retPoints
        }
        return null
    }

    fun addPath(path: LordeVioDirectionPath)
    {
        paths.add(path)
    }
    fun updatePath(path: LordeVioDirectionPath,index : Int)
    {
        // The index must lie in 0..lastIndex or set throws; on an empty list the call is ignored.
        if(paths.isNotEmpty())paths.set(index,path)
    }

}
