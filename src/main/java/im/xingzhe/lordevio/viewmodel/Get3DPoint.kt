/*
 * Decodes a route's encoded polylines into one point list and pairs each point with the altitude
 * at the same index. It then posts the resulting 3D points on the main thread, unless the route
 * was reloaded or a download began in the meantime.
 */
package im.xingzhe.lordevio.viewmodel

import android.util.Log
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.storage.room.entity.lordevio.LordeVioAltitudePoint
import im.xingzhe.util.map.PolylineCodec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LordeVioDetailViewModel.get3DPoint(
    polylines: List<String>,
    altitudes: MutableList<Int>,
    generation: Long
) {
    val allPoint = arrayListOf<IGeoPoint>()
    val allAltitude = arrayListOf<LordeVioAltitudePoint>()
    polylines.forEach {
        allPoint.addAll(PolylineCodec.decodeGeoPoint(it))
    }
    // Pairing is by index, so the counts must match; for example, 120 decoded points with 118
    // altitudes publishes null rather than a partial list.
    if(allPoint.size == altitudes.size){
        Log.d("get3DPoint","size ok")
        allPoint.forEachIndexed { index, iGeoPoint ->
            allAltitude.add(
                LordeVioAltitudePoint(
                    index.toLong(),
                    0L,
                    iGeoPoint.latitude,
                    iGeoPoint.longitude,
                    altitudes[index].toDouble()
                )
            )
        }
        withContext(Dispatchers.Main) {
            // A changed generation means newer route data replaced this load, so this result is
            // dropped.
            if (generation != localJsonGeneration || isRouteDownloadInProgress) {
                return@withContext
            }
            lordevio3DPointLiveData.value = allAltitude
        }
    }else{
        withContext(Dispatchers.Main) {
            if (generation != localJsonGeneration || isRouteDownloadInProgress) {
                return@withContext
            }
            lordevio3DPointLiveData.value = null
        }
    }
}
