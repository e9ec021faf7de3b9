/*
 * Plain holder for the device identity, unit type ("m" by default) and gear-edit state, with no
 * logic of its own.
 */
package im.xingzhe.device.fgdevice.setting.viewmodel

import im.xingzhe.lib.devices.sprint.entity.BikeSettings
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel

class XossDeviceFGSettingEntryViewModel : BaseViewModel() {

    var deviceModel: String? = null
    var deviceName: String? = null
    var deviceType: Int? = null
    var address: String? = null
    var unitType: String = "m"
    var editGear: BikeSettings? = null
    var gearEditState: Int = 0
}
