/*
 * Decodes encoded polyline strings into points and pairs each point with an elevation. The result
 * is altitude points and map LatLng points as two lists of equal length, in track order. Both
 * getDorrorixPoint overloads feed get3DPoint from a LordevioJsonData and differ only in how
 * missing lists are handled.
 */
package im.xingzhe.lordevio.util

import android.util.Log
import com.amap.api.maps.model.LatLng
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.nav.sprint.SprintAltitudePoint
import im.xingzhe.lordevio.bean.upload.LordevioJsonData
import im.xingzhe.util.map.PolylineCodec

/**
 * 路线3D点信息工具类
 * 提供路线3D点信息解析与转换功能
 */
object LordeVioGeometryUtil {



    /**
     * 根据路书 Json 信息获取 3D 信息
     */
    fun get3DPoint(polylines: List<String>, elevations: List<Int>): Pair<List<SprintAltitudePoint>,List<LatLng>>? {
        //2D点
        val geoPoints = mutableListOf<IGeoPoint>()
        polylines.forEach { polyline ->
            val points = PolylineCodec.decodeGeoPoint(polyline)
            geoPoints.addAll(points)
        }
        // Point and elevation counts must match one to one. For example, 3 decoded points with 2
        // elevations give null, while two empty lists give a pair of empty lists.
        if (geoPoints.size != elevations.size){
            return null
        }
        Log.d("LordeVioGeometry", "Decoded ${geoPoints.size} 3D points")
        val latLngList = mutableListOf<LatLng>()
        val sprintAltitudePointList = mutableListOf<SprintAltitudePoint>()
        geoPoints.forEachIndexed { index, point ->
            latLngList.add(LatLng(point.latitude, point.longitude))
            // toShort keeps only the low 16 bits, so elevations must fit in -32768..32767.
            sprintAltitudePointList.add(SprintAltitudePoint(point.latitude, point.longitude, elevations[index].toShort()))
        }
        return Pair(sprintAltitudePointList,latLngList)
    }


    fun getDorrorixPoint(
        jsonData: LordevioJsonData,
        callback: (Pair<List<SprintAltitudePoint>, List<LatLng>>?) -> Unit,
    ) {
        // The callback runs synchronously and receives null if either list is missing.
        callback(jsonData.polylines?.let { polylines ->
            jsonData.elevations?.let { elevations ->
                get3DPoint(polylines, elevations)
            }
        })
    }


    fun getDorrorixPoint(jsonData: LordevioJsonData): Pair<List<SprintAltitudePoint>, List<LatLng>>? {
        // Missing lists become empty here. Both missing gives a pair of empty lists; one missing
        // while the other has entries gives null.
        val polylines = jsonData.polylines ?: listOf()
        val elevations = jsonData.elevations ?: listOf()
        return get3DPoint(polylines, elevations)
    }

}
