/*
 * Suspends for one directions request between two points, then calls onNext with the first path or
 * onError, both on the given scope.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.storage.room.entity.lordevio.direction.LordeVioDirectionPath
import kotlinx.coroutines.CoroutineScope

internal suspend fun LordeVioBuildViewModel.simpleRouteDirectionRequest(
    coroutineScope: CoroutineScope,
    startPoint: IGeoPoint,
    endPoint: IGeoPoint,
    onNext: suspend CoroutineScope.(LordeVioDirectionPath, Boolean) -> Unit,
    onError: suspend CoroutineScope.() -> Unit
) {
    // Each point is sent as a "latitude,longitude" string, so latitude 30.5 and longitude 120.1
    // become "30.5,120.1".
    val startPointStr = "${startPoint.latitude},${startPoint.longitude}"
    val endPointStr = "${endPoint.latitude},${endPoint.longitude}"
    val response = lordeVioBuildRepository.requestLordevioGaodeDirection(startPointStr, endPointStr)

    // A null response and one with no paths are both treated as failure; otherwise only paths[0]
    // is used and the flag is always true.
    if (response != null && response.paths.isNotEmpty()) {
        coroutineScope.onNext(response.paths[0], true)
    } else {
        coroutineScope.onError()
    }
}
