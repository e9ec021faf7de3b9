/*
 * Deletes the given record through the Room manager and returns nothing.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.storage.room.XossRoomManager
import im.xingzhe.storage.room.entity.lordevio.LordeVio

suspend fun deleteLordeVioById(book: LordeVio) {
    XossRoomManager.getInstance().deleteLordeVioById(book)
}
