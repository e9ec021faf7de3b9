/*
 * Searches records by title or server id and posts the result to the view model's search LiveData.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.storage.room.XossRoomManager

suspend fun queryLordeVioDownloadedByKeywords(
    callback: (Boolean) -> Unit,
    keyword: String,
    model: LordeVioListViewModel
) {
    // Reports false before the query runs.
    callback.invoke(false)
    val lordeVio = XossRoomManager.getInstance()
        .queryLordeVioBySearchingTitleOrServerId(keyword)
    model.searchLocalLordeVioLiveData.postValue(lordeVio)
}
