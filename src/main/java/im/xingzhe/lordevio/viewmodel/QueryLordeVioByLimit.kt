/*
 * Loads one page of records from the Room store, tells the callback whether the page was full, and
 * posts the downloaded ones to the view model's list.
 */
package im.xingzhe.lordevio.viewmodel

import androidx.lifecycle.MutableLiveData
import im.xingzhe.storage.room.XossRoomManager
import im.xingzhe.storage.room.entity.lordevio.LordeVio

suspend fun queryLordeVioByLimit(
    offset: Int,
    limit: Int,
    callback: (Boolean) -> Unit,
    model: LordeVioListViewModel
) {
    val lordeVio = XossRoomManager.getInstance()
        .queryLordeVioByLimit(offset, limit)
    // On a null result neither the callback nor the LiveData is touched.
    if (lordeVio != null) {
        // A full page, e.g. limit 20 and 20 rows, reports true; 15 rows reports false.
        if (lordeVio.size == limit) {
            callback.invoke(true)
        } else {
            callback.invoke(false)
        }
        val localRouteBooks = java.util.ArrayList<LordeVio>()
        for (book in lordeVio) {
            // Keeps only rows with a positive server id and a download path.
            if (book.serverId > 0 && book.downloaded_path != null) {
                localRouteBooks.add(book)
            }
        }
        (model.localListLiveData as MutableLiveData<List<LordeVio>>).postValue(localRouteBooks)
    }
}
