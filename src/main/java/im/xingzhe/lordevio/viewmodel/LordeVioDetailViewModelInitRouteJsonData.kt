/*
 * Reads a route package from the zip file on the IO dispatcher and publishes it to the view model,
 * unless a newer request or a running download has superseded it. A successful read also stores
 * the zip path and, when both polylines and elevations exist, builds 3D points.
 */
package im.xingzhe.lordevio.viewmodel

import android.util.Log
import im.xingzhe.lordevio.bean.upload.LordevioJsonData
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun applyRouteJsonData(
    generation: Long,
    model: LordeVioDetailViewModel,
    zipFile: String,
) {
    val lordevioJsonData: LordevioJsonData? = try {
        withContext(Dispatchers.IO) { readRouteJsonData(zipFile) }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that it stops the coroutine instead of being treated as a
        // failed read.
        throw e
    } catch (e: Exception) {
        Log.w("LordeVioDetail", "Unable to read complete route package", e)
        null
    }
    // Ignore results from an outdated request or while a download is running
    if (generation != model.localJsonGeneration || model.isRouteDownloadInProgress) {
        return
    }
    if (lordevioJsonData == null) {
        // A failed read clears the live data to null.
        model.lordevioJsonInitLiveData.value = null
        return
    }
    model.downloadPath = zipFile
    model.lordevioJsonInitLiveData.value = lordevioJsonData
    // 3D points need both lists, so if either is missing the method stops after publishing the
    // data.
    val polylines = lordevioJsonData.polylines ?: return
    val elevations = lordevioJsonData.elevations ?: return
    model.get3DPoint(polylines, elevations)
}
