/*
 * Builds a WearLordeVio from a stored LordeVio record plus its JSON track data, writes it as JSON
 * to the given file and returns the same object. Fields are copied one at a time. A field added to
 * both types stays at its WearLordeVio default unless a copy line is added here.
 */
package im.xingzhe.lordevio.util

import im.xingzhe.lordevio.bean.upload.LordevioJsonData
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.ui.GsonUtils
import im.xingzhe.util.wearengine.WearLordeVio
import java.io.File

/**
 * 路书导出工具类
 * 提供路书数据导出为JSON文件功能
 */
object LordeVioExporter{

    /**
     * 创建路书JSON文件
     * @param file 目标文件
     * @param lordeVio 路书数据
     * @param lordeVioJsonData 路书Json数据
     * @return 完整路书数据
     */
    fun create(file: File, lordeVio: LordeVio, lordeVioJsonData: LordevioJsonData):WearLordeVio {
        val mLordeVio = WearLordeVio()
        // This is a second reference to mLordeVio, not a copy.
        val mLordevioDorrorix = mLordeVio
        mLordevioDorrorix.serverId = lordeVio.serverId
        mLordevioDorrorix.uuid = lordeVio.uuid
        mLordevioDorrorix.title = lordeVio.title
        mLordevioDorrorix.desc = lordeVio.desc
        mLordevioDorrorix.type = lordeVio.type
        mLordevioDorrorix.sport = lordeVio.sport
        mLordevioDorrorix.distance = lordeVio.distance
        mLordevioDorrorix.elevation_loss = lordeVio.elevation_loss
        mLordevioDorrorix.elevation_gain = lordeVio.elevation_gain
        mLordevioDorrorix.max_grade = lordeVio.max_grade
        mLordevioDorrorix.avg_grade = lordeVio.avg_grade
        mLordevioDorrorix.min_grade = lordeVio.min_grade
        mLordevioDorrorix.max_altitude = lordeVio.max_altitude
        mLordevioDorrorix.min_altitude = lordeVio.min_altitude
        mLordevioDorrorix.avg_altitude = lordeVio.avg_altitude
        mLordevioDorrorix.city = lordeVio.city
        mLordevioDorrorix.collect_num = lordeVio.collect_num
        mLordevioDorrorix.comment_num = lordeVio.comment_num
        mLordevioDorrorix.condition = lordeVio.condition
        mLordevioDorrorix.create_time = lordeVio.create_time
        mLordevioDorrorix.download_time = lordeVio.download_time
        mLordevioDorrorix.modify_time = lordeVio.modify_time
        mLordevioDorrorix.file_name = lordeVio.file_name
        mLordevioDorrorix.file_url = lordeVio.file_url
        mLordevioDorrorix.thumbnail_url = lordeVio.thumbnail_url
        mLordevioDorrorix.slope_thumbnail_url = lordeVio.slope_thumbnail_url
        mLordevioDorrorix.user = lordeVio.user
        mLordevioDorrorix.status = lordeVio.status
        // Nesting the JSON data object means the written file holds the summary fields and the
        // track data together.
        mLordevioDorrorix.lordeVioDorroRix = lordeVioJsonData
        // parentFile is null for a bare file name, and then no directory is made. The result of
        // mkdirs is ignored, so a directory that cannot be created shows up as an IOException from
        // writeText.
        file.parentFile?.mkdirs()
        // writeText replaces any existing content of the file and encodes the text as UTF-8.
        file.writeText(GsonUtils.getInstance().toJson(mLordeVio))
        // The caller gets the same instance that was just serialized.
        return mLordeVio
    }


}
