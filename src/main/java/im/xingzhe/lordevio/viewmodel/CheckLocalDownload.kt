package im.xingzhe.lordevio.viewmodel

import im.xingzhe.storage.room.XossRoomManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LordeVioDetailViewModel.checkLocalDownload(
    serverId: Long,
    generation: Long
) {
    // Runs on the caller's dispatcher; only the result handling below switches to Main.
    val localDb = XossRoomManager.getInstance().queryLordeVioByServerId(serverId)
    withContext(Dispatchers.Main) {
        // Skip stale results: a download is running, the data was reloaded or another route is shown
        if (isRouteDownloadInProgress || generation != localJsonGeneration || analysisServerId != serverId) {
            return@withContext
        }
        // A missing record or non-numeric modify_time falls back to 0.
        localModifyTime = localDb?.modify_time?.toLongOrNull() ?: 0L
        isEdited = false
        lordevioLocalLiveData.value = localDb
        initRouteJsonData(localDb?.downloaded_path)
    }
}
