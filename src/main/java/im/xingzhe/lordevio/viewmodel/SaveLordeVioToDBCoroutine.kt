/*
 * Fills in a LordeVio's download path and description, upserts it by serverId through
 * XossRoomManager, then runs SaveLordeVioLocalLambda on the main dispatcher.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.storage.room.XossRoomManager
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * LordeVioDetailViewModel的扩展函数：把路书存到数据库。并且在协程全部完成后，
 * 有一次UI主线程的调用。
 */
suspend fun LordeVioDetailViewModel.saveLordeVioToDBCoroutine(
    downloadedPath : String?, book: LordeVio)
{
    if (downloadedPath != null){
        book.downloaded_path = downloadedPath
    } else {
        // With no new path, an already stored row's download path is carried over; with no
        // matching row, the path is left unchanged.
        XossRoomManager.getInstance().queryLordeVioByServerId(book.serverId)?.let {
            book.downloaded_path = it.downloaded_path
        }
    }

    if (book.desc.isNullOrEmpty()) {
        book.desc = ""
    }

    XossRoomManager.getInstance().insertOrUpdateLordeVioByServerId(book)
    // Only the callback moves to Main; the queries above run on the caller's dispatcher.
    withContext(Dispatchers.Main) {
        SaveLordeVioLocalLambda(this@saveLordeVioToDBCoroutine, book).invoke(this)
    }
}
