package co.lorvodex.xlink.core.model.interfaces

import co.lorvodex.xlink.core.model.data.identity.DeviceType
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkDevice

/**
 * 自动同步任务接口。
 */
interface IXLinkAutoSyncTask {

    /**
     * 激活时执行的同步操作（挂起函数）。
     */
    suspend fun oneTimeSync(device: IXLinkDevice)

    /**
     * 循环执行的同步操作（挂起函数）。
     */
    suspend fun repeatSync(device: IXLinkDevice)

    /**
     * 此任务适用的设备类型集合。
     */
    val targetTypes: Set<DeviceType>

    /**
     * 循环间隔（毫秒）。Zero is the default; a task that needs a positive interval must return
     * its own value.
     */
    val repeatMs: Long
        get() = 0L
}
