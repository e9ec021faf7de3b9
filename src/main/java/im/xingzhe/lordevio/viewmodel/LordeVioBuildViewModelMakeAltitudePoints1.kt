/*
 * Pairs each point in lordeVioWrapper.points with the altitude at the same index to build
 * LordeVioAltitudePoint entries, then hands the list to the callback synchronously.
 */
package im.xingzhe.lordevio.viewmodel

import android.util.Log
import im.xingzhe.storage.room.entity.lordevio.LordeVioAltitudePoint

fun LordeVioBuildViewModel.makeAltitudePoints(
    altitudeList: List<Int>,
    callback: (List<LordeVioAltitudePoint>) -> Unit
) {
    val arrayList = ArrayList<LordeVioAltitudePoint>()
    // Sizes must match exactly; on a mismatch nothing is built, and the callback still runs with
    // an empty list.
    if (altitudeList.size == lordeVioWrapper.points.size) {
        Log.d("test", "size ok");
        lordeVioWrapper.points.forEachIndexed { index, pos ->
            val altitudePoint = LordeVioAltitudePoint(
                index.toLong(),
                0L,
                pos.lat,
                pos.lon,
                altitudeList[index].toDouble()
            )
            arrayList.add(altitudePoint)
        }
    } else {
        Log.d("altitudeList", "altitudeList size == ${altitudeList.size}");
        Log.d("points", " lordeVioWrapper.points.size ==${lordeVioWrapper.points.size}");
    }
    callback(arrayList)
}
