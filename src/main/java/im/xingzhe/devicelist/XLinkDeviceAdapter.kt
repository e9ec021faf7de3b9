/*
 * Wraps an XLinkDeviceRecord as a DeviceInfo2, reading address, model, name and type from the
 * record on every call, and always reporting itself as an XLink device.
 */
package im.xingzhe.devicelist

import co.lorvodex.xlink.core.model.interfaces.XLinkDeviceRecord
import im.xingzhe.devicelist.adapter.DeviceInfo2

/**
 * XLink设备适配器，将XLinkDeviceRecord适配到DeviceInfo2接口
 */
internal class XLinkDeviceAdapter(
    private val record: XLinkDeviceRecord
) : DeviceInfo2 {
    override fun getDeviceAddress(): String = record.address
    override fun getDeviceModel(): String? = record.model
    override fun getDeviceName(): String = record.name
    override fun getDeviceType(): Int = record.deviceType
    override fun isXLinkDevice(): Boolean = true
}
