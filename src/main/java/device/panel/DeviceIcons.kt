/*
 * Chooses a drawable resource for a device. The Int overload turns the raw id into a DeviceType
 * with fromId and hands off to the enum overload. Only XOSS_NAV_PRO is told apart by model; every
 * other type gets the generic device logo.
 */
package device.panel

import androidx.annotation.DrawableRes
import co.lorvodex.xlink.core.model.data.identity.DeviceSerial
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import im.xingzhe.R

class DeviceIcons {
    companion object {

        @DrawableRes
        fun getIcon(deviceType: Int, serialNumber: String? = null): Int {
            return getIcon(DeviceType.fromId(deviceType), serialNumber)
        }

        @DrawableRes
        fun getIcon(deviceType: DeviceType, serialNumber: String? = null): Int {
            val deviceIcon = when (deviceType) {
                DeviceType.XOSS_NAV_PRO -> {
                    // The serial string is resolved against the device type. Only C3 and C3i get
                    // the C3 connected icon; any other result falls back to the standard NAV Pro
                    // connected icon.
                    val serialNumber = DeviceSerial.from(deviceType, serialNumber)
                    val icon = when (serialNumber) {
                        DeviceSerial.XOSS_NAV_C3, DeviceSerial.XOSS_NAV_C3i -> R.drawable.ic_nav_pro_c3_connected
                        else -> R.drawable.ic_nav_pro_connected
                    }
                    icon
                }

                else -> {
                    R.drawable.ic_device_logo
                }
            }
            return deviceIcon
        }
    }
}
