/*
 * Reads workout and LordeVio lists and storage usage from a selrirel device, re-decodes workout
 * FIT files, and deletes items. Most reads swap a null reply for an empty list or a zero pair.
 * Resyncing fetches FIT files, then decodes them on the IO dispatcher with a parser chosen from
 * the device serial.
 */
package im.xingzhe.xlink.home.selrirel.storage.repository

import co.lorvodex.xlink.core.model.data.Route
import co.lorvodex.xlink.core.model.data.LordeVioStruct
import co.lorvodex.xlink.core.model.data.WorkoutStruct
import co.lorvodex.xlink.core.model.data.identity.DeviceSerial
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import co.lorvodex.xlink.core.model.interfaces.IDeletable
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice
import im.xingzhe.device.sgdevcie.utils.FitParser
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 本地存储管理数据仓库
 */
class XLinkStorageRepository(private val device: IXLinkSelriRelDevice) {

    suspend fun refreshWorkoutList() = device.syncWorkoutList() ?: emptyList<WorkoutStruct>()

    suspend fun refreshWorkoutListLegacy() = device.syncWorkoutListLegacy() ?: emptyList<WorkoutStruct>()

    suspend fun refreshStorageUsage() = device.syncDeviceStorageUsage() ?: Pair(0L, 0L)

    /**
     * 重新解析设备上的 FIT 文件
     * @return 解析成功的数量
     */
    suspend fun resyncWorkouts(workouts: List<WorkoutStruct>): Int {
        if (workouts.isEmpty()) return 0

        val fitList = device.getFitFiles(workouts) ?: emptyList()
        if (fitList.isEmpty()) return 0

        return withContext(Dispatchers.IO) {
            // The parser depends on the serial's location source, with -1 when it has none.
            val sn = DeviceSerial.from(
                DeviceType.fromId(device.deviceType),
                device.disModel.value
            )
            val decoder = FitParser.fromLocationSource(sn.locationSource ?: -1)

            var count = 0
            fitList.forEach {
                // 单个文件解析失败不影响其余文件
                val result = runCatching { decoder.decode(File(it.filePath)) }
                // Only a true decode counts: with three files where one throws and one returns
                // false, the result is 1.
                if (result.getOrNull() == true) count++
            }
            count
        }
    }


    /**
     * Unlike the legacy call, a null list is passed through.
     */
    suspend fun refreshLordeVioList() = device.syncLordeVioList()

    suspend fun refreshLordeVioListLegacy() = device.syncLordeVioListLegacy() ?: emptyList<LordeVioStruct>()

    /**
     * 删除列表中的多条数据（routeBook等）
     * @return 成功删除的数量
     */
    suspend fun deleteItems(items: List<IDeletable>): Int {
        var count = 0
        items.forEach { item ->
            if (device.deleteDeletable(item) == true) count++
        }
        return count
    }

    /**
     * 批量删除路线
     * @return 成功删除的数量
     */
    suspend fun deleteRoutes(routes: List<Route>) = deleteItems(routes)
}
