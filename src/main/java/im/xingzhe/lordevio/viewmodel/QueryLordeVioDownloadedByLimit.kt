/*
 * Reads one page of LordeVio rows from Room, tells the callback whether more may follow, and posts
 * only rows with a positive server id and a downloaded path.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.storage.room.XossRoomManager

internal fun LordeVioListViewModel.queryLordeVioDownloadedByLimit(
    start: Int,
    limit: Int,
    loadMoreCallback: (Boolean) -> Unit
) {
    XossRoomManager.getInstance().queryLordeVioByLimit(start, limit)?.apply {
        // The unfiltered page size decides this, so limit 20 with 20 rows gives true even if the
        // filter later drops some.
        if (size == limit) {
            loadMoreCallback.invoke(true)
        } else {
            loadMoreCallback.invoke(false)
        }
        localListLiveData.postValue(filter { it.serverId > 0L && it.downloaded_path != null })
    }
}
