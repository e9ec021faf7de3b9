/*
 * Holds one selectable device row, whose kind picks the listener callback a tap reaches and
 * defaults to XOSS_NAV.
 */
package im.xingzhe.lordevio.detail.utils.lordevioSelectDevice

import im.xingzhe.lordevio.detail.model.LordevioImportDeviceKind

data class SelectDeviceData(
    var deviceName:String? = null,
    var deviceAddress:String? = null,
    var deviceType:Int = 0,
    var kind: LordevioImportDeviceKind = LordevioImportDeviceKind.XOSS_NAV,
    var xlinkDeviceType :Int = 0
)
