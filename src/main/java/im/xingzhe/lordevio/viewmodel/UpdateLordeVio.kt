/*
 * Downloads a book by server id, then either saves the JSON file path to the database and passes
 * it to the callback, or logs the failure and passes null.
 */
package im.xingzhe.lordevio.viewmodel

import android.content.Context
import android.util.Log
import im.xingzhe.lordevio.download.LordeVioDownloadManager
import im.xingzhe.storage.room.entity.lordevio.LordeVio

internal suspend fun LordeVioListViewModel.updateLordeVio(
    context: Context,
    lordevio: LordeVio,
    callback: (String?) -> Unit
) {
    val result = LordeVioDownloadManager.download(
        context,
        lordevio.serverId
    )
    // A failed Result yields null here, which sends control to the logging branch.
    val bookInfo = result.getOrNull()
    if (bookInfo != null) {
        saveLordeVioToDB(lordevio, bookInfo.jsonFile.absolutePath)
        callback.invoke(bookInfo.jsonFile.absolutePath)
    } else {
        Log.e("LordeVioListViewModel", "Failed to update route book ${lordevio.serverId}", result.exceptionOrNull())
        callback.invoke(null)
    }
}
