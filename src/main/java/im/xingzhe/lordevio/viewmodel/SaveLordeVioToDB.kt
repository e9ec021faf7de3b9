/*
 * Stamps the saved JSON path on a LordeVio, turns a null or empty desc into an empty string, and
 * inserts or updates the row by server id.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.storage.room.XossRoomManager
import im.xingzhe.storage.room.entity.lordevio.LordeVio

internal fun LordeVioListViewModel.saveLordeVioToDB(lordevio: LordeVio, bookJsonFilePath: String) {
    lordevio.downloaded_path = bookJsonFilePath
    if (lordevio.desc.isNullOrEmpty()) {
        lordevio.desc = ""
    }
    XossRoomManager.getInstance().insertOrUpdateLordeVioByServerId(lordevio)
}
