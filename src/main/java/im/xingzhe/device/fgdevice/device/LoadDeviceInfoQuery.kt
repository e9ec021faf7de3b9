/*
 * Callable lookup of cached DeviceInfo by device address, delegating to DeviceInfo's static query.
 */
package im.xingzhe.device.fgdevice.device

import im.xingzhe.model.database.DeviceInfo

internal object LoadDeviceInfoQuery : (String) -> DeviceInfo? {
    override fun invoke(address: String): DeviceInfo? {
        return DeviceInfo.getDeviceInfoToAddress(address)
    }
}
