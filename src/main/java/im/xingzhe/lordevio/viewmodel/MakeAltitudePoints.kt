/*
 * Pairs fetched altitude values with the route points by index to build altitude points. The
 * result is handed to a callback.
 */
package im.xingzhe.lordevio.viewmodel

import android.util.Log
import im.xingzhe.storage.room.entity.lordevio.LordeVioAltitudePoint

internal suspend fun makeAltitudePoints(
    firstFetch: List<Int>,
    viewModel: LordeVioEditViewModel,
    onValue: (List<LordeVioAltitudePoint>) -> Unit
) {
    val pointList: MutableList<LordeVioAltitudePoint> = arrayListOf()
    // Points are built only when the sizes match exactly. On a mismatch both sizes are just
    // logged, and the callback gets an empty list.
    if (firstFetch.size == viewModel.lordeVioWrapper.points.size) {
        Log.d("test", "size ok")
        for (index in viewModel.lordeVioWrapper.points.indices) {
            // Each point takes its index as id, 0L, the coordinates and the altitude as a Double.
            // For example, altitude 120 at index 3 gives id 3 and 120.0.
            pointList.add(
                LordeVioAltitudePoint(
                    index.toLong(),
                    0L,
                    viewModel.lordeVioWrapper.points[index].lat,
                    viewModel.lordeVioWrapper.points[index].lon,
                    firstFetch[index].toDouble()
                )
            )
        }
    } else {
        Log.d("altitudeList", "altitudeList size == " + firstFetch.size)
        Log.d(
            "points",
            " lordeVioWrapper.points.size ==" + viewModel.lordeVioWrapper.points.size
        )
    }
    onValue(pointList)
}
