package im.xingzhe.lordevio.viewmodel

import im.xingzhe.device.sgdevcie.lordevio.tool.LordevioFileUtil
import im.xingzhe.lordevio.bean.upload.LordevioJsonData
import im.xingzhe.storage.room.XossRoomManager
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.FileUtils2
import im.xingzhe.util.ui.GsonUtils
import kotlin.random.Random

// Stores the route book with a randomly named temporary JSON file and writes the route data to it.
suspend fun saveTempLordeVio(book: LordeVio, data: LordevioJsonData, callback: (book: LordeVio, data: LordevioJsonData) -> Unit) {
    // The upper bound is exclusive, so the name is between 0 and 999999.
    val bookName = Random.nextLong(0, 1000_000)
    val filePath = LordevioFileUtil.getTempLordeVioJsonFilePath(bookName)
    // apply mutates the caller's book, so the callback below receives it with downloaded_path
    // already set.
    XossRoomManager.getInstance().insertLordeVio(book.apply { book.downloaded_path = filePath })
    FileUtils2.writeFileWithCallBack(GsonUtils.getInstance().gson.toJson(data), filePath)
    callback(book, data)
}
