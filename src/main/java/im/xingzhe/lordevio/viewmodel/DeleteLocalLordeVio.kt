/*
 * Deletes a record by server id from the Room store, then deletes its JSON file, and reports true
 * to the callback.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.device.sgdevcie.lordevio.tool.LordevioFileUtil
import im.xingzhe.storage.room.XossRoomManager
import im.xingzhe.util.FileUtils2
import java.io.File

suspend fun deleteLocalLordeVio(serverId: Long, callback: (Boolean) -> Unit) {
    XossRoomManager.getInstance()
        .deleteLordeVioByServerId(serverId)
    val file: File = LordevioFileUtil.lordeVioJsonFile(serverId)
    val absolutePath = file.absolutePath
    // Skips the file delete when the path is empty.
    if (absolutePath.isNotEmpty()) {
        FileUtils2.deleteFile(absolutePath)
    }
    callback.invoke(true)
}
