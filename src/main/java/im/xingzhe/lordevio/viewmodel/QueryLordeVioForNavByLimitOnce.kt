/*
 * Pages LordeVio rows like the downloaded-only query but also keeps temporary books. Since &&
 * binds tighter than ||, a row passes with a positive server id and null isTemp, or with isTemp
 * true, and it always needs a downloaded path.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.storage.room.XossRoomManager

internal fun LordeVioListViewModel.queryLordeVioForNavByLimitOnce(
    start: Int,
    limit: Int,
    loadMoreCallback: (Boolean) -> Unit
) {
    XossRoomManager.getInstance().queryLordeVioByLimit(start, limit)?.apply {
        if (size == limit) {
            loadMoreCallback.invoke(true)
        } else {
            loadMoreCallback.invoke(false)
        }
        // Downloaded route books that are either uploaded (non-temp) or temporary
        localListLiveData.postValue(filter {
            (it.serverId > 0L && it.isTemp == null || it.isTemp == true) && it.downloaded_path != null
        })
    }
}
