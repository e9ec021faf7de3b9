/*
 * Holds the device type being searched and decides which devices belong to it.
 * checkIsSearchingType tests a type against a group list for group codes, and by equality
 * otherwise. getPairedDeviceByType loads stored devices by logic group or by exact type.
 * convertSmartDevice turns a scan description into a SmartDevice with protocol 1 and a type
 * derived from its name and scan record. searchDeviceType must be set before either check is used;
 * while it is 0, checkIsSearchingType matches nothing.
 */
package im.xingzhe.device.sgdevcie.sensors

import im.xingzhe.device.sgdevcie.xpair.uimodel.BleDescriptionDevice
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.utils.BleUtils
import im.xingzhe.model.database.Device
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel

class SearchLogicViewModel : BaseViewModel() {

    var searchDeviceType: Int = 0
    /**
     * The type groups are read once when the view model is built, and every later check reuses
     * them.
     */
    private val sensorType = Device.getTypeSensorTypes()
    private val sensorLightsType = Device.getTypeLightsTypes()
    private val sensorCadenceAndSpeedType = Device.getTypeCadenceAndSpeedTypes()
    private val sensorCadenceOrSpeedType = Device.getTypeCadenceOrSpeedTypes()
    private val sensorHeartRateType = Device.getTypeHeartRateTypes()
    private val sensorBikeType = Device.getTypeBikeTypes()

    private fun getConnectLogicType(): List<SmartDevice> {
        return Device.getDevicesByLogicType(searchDeviceType);
    }

    private fun getConnectType(): List<SmartDevice> {
        return Device.getDevicesByType(searchDeviceType)
    }

    /**
     * Codes 51 and 1000 to 1006 count as groups and select the logic-type lookup in
     * getPairedDeviceByType.
     */
    private fun isLogicType(type: Int): Boolean {
        when (type) {
            51,
            1000,
            1001,
            1002,
            1003,
            1004,
            1005,
            1006 -> {
                return true
            }
            else -> return false
        }
    }

    fun checkIsSearchingType(type: Int): Boolean {

        val isType =
            when {
                searchDeviceType == 0 -> false
                // Only the 1000 group also accepts the search code itself, so type 1000 matches
                // even if the sensor list lacks it.
                searchDeviceType == 1000 -> {
                    var res = false;
                    sensorType.forEach {
                        if (it == type) {
                            res = true;
                        }
                    }
                    res || type == searchDeviceType
                }
                searchDeviceType == 1005 -> {
                    var res = false;
                    sensorLightsType.forEach {
                        if (it == type) {
                            res = true;
                        }
                    }
                    res
                }
                searchDeviceType == 1002 -> {
                    var res = false;
                    sensorCadenceAndSpeedType.forEach {
                        if (it == type) {
                            res = true;
                        }
                    }
                    res
                }
                searchDeviceType == 1001 -> {
                    var res = false;
                    sensorCadenceOrSpeedType.forEach {
                        if (it == type) {
                            res = true;
                        }
                    }
                    res
                }
                // Code 51 matches only members of the heart-rate group, not 51 itself unless that
                // list holds it.
                searchDeviceType == 51 -> {
                    var res = false;
                    sensorHeartRateType.forEach {
                        if (it == type) {
                            res = true;
                        }
                    }
                    res
                }
                searchDeviceType == 1006 -> {
                    var res = false;
                    sensorBikeType.forEach {
                        if (it == type) {
                            res = true;
                        }
                    }
                    res
                }
                // Other codes, including 1003 and 1004, which have no group list here, match only
                // by equality: a search for 1003 accepts type 1003 alone.
                type == searchDeviceType -> true
                else -> false
            }

        return isType
    }

    fun convertSmartDevice(descDevice: BleDescriptionDevice): SmartDevice {
        val device: SmartDevice = Device()
        device.name = descDevice.name
        device.address = descDevice.address
        device.rssi = descDevice.rssi
        device.scanRecord = descDevice.scanRecord
        device.protocol = 1
        // Type detection gets the lowercased name together with the raw scan record.
        device.type = BleUtils.getDeviceType(descDevice.name.lowercase(), descDevice.scanRecord)
        return device
    }

    fun getPairedDeviceByType(): List<SmartDevice> {
        val pairedDevices: List<SmartDevice>
        if (isLogicType(searchDeviceType)) {
            pairedDevices = getConnectLogicType()
        } else {
            pairedDevices = getConnectType()
        }
        return pairedDevices;
    }
}
