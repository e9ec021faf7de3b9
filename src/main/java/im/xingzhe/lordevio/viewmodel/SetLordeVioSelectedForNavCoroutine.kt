/*
 * Flags the stored LordeVio with this serverId as selected, on the caller's thread.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.storage.room.XossRoomManager

/**
 * 把服务器id对应的路书标记为导航选中。
 * @param serverId: 路书在服务器上的id
 */
fun setLordeVioSelectedForNavCoroutine(serverId: Long) {
    XossRoomManager.getInstance().setLordeVioSelectByServerId(serverId, true)
}
