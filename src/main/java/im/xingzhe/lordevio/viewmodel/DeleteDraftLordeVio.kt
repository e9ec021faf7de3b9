/*
 * Clears the stored draft via the Room manager, then reports true.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.storage.room.XossRoomManager

suspend fun deleteDraftLordeVio(callback: (Boolean) -> Unit) {
    XossRoomManager.getInstance().clearDraftLordeVio(-100L)
    callback.invoke(true)
}
