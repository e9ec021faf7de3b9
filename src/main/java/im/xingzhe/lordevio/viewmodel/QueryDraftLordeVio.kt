/*
 * Reads the draft record from the Room store and passes it, possibly null, to the callback.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.storage.room.XossRoomManager
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun queryDraftLordeVio(callback: (LordeVio?) -> Unit) {
    val draftLordeVio = XossRoomManager.getInstance().getDraftLordeVio()
    // The callback runs on the main thread.
    withContext(Dispatchers.Main) {
        callback.invoke(draftLordeVio)
    }
}
