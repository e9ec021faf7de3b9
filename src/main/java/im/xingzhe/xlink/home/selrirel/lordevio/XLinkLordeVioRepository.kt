/*
 * Wraps an IXLinkSelriRelDevice to sync route lists, delete routes and send files; each method
 * suspends and delegates to the device, and null list or delete results become empty lists or
 * false.
 */
package im.xingzhe.xlink.home.selrirel.lordevio

import co.lorvodex.xlink.core.model.data.Route
import co.lorvodex.xlink.core.model.data.LordeVioList
import co.lorvodex.xlink.core.model.data.LordeVioStruct
import co.lorvodex.xlink.core.model.interfaces.IDeletable
import co.lorvodex.xlink.core.model.interfaces.ProgressCallback
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice

/**
 * 路书数据源
 *
 * 同步路书列表
 *
 */
class XLinkLordeVioRepository(
    private val device: IXLinkSelriRelDevice
) {
    suspend fun syncRouteList(): List<Route> {
        // A null list and a list with null routes both yield an empty list.
        return syncLordeVioList()?.routes ?: emptyList()
    }

    suspend fun syncLordeVioList(): LordeVioList? {
        return device.syncLordeVioList()
    }

    /**
     * 删除路书
     */
    suspend fun deleteLordeVio(deletable: IDeletable): Boolean {
        // A null reply from the device counts as a failed delete, since only an explicit true
        // returns true.
        return device.deleteDeletable(deletable) == true
    }

    suspend fun sendFile(
        filePath: String,
        fileName: String,
        progressCallback: ProgressCallback,
    ): Boolean {
        return device.sendFile(filePath, fileName, progressCallback)
    }

    suspend fun syncLordeVioItems(useLegacy: Boolean): List<IDeletable>{
        // Legacy devices return LordeVioStruct entries; newer ones return routes from the full
        // list.
        if(useLegacy){
            return syncLordeVioListLegacy()
        }else{
            // The cast returns routes as IDeletable; a null list or null routes gives an empty
            // list.
            return syncLordeVioList()?.routes?.map { it as IDeletable } ?: emptyList()
        }
    }

    suspend fun syncLordeVioListLegacy(): List<LordeVioStruct> {
        return device.syncLordeVioListLegacy() ?: emptyList()
    }
}
