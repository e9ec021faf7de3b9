/*
 * Resolves a Bluetooth device's model string and sorts model codes into product series.
 * getDeviceModel and getDeviceModelStr each launch an IO coroutine and try three sources in order:
 * the saved DeviceInfo for the address, a BleManagerDisReader read when the device is not
 * connected, and a one-shot characteristic read through CharacteristicValueHelper when it is.
 * Results come back only through the callback, never as a return value, and on some paths not at
 * all. The enum from() lookups ignore case and return null for null or unknown codes, and every
 * is...Device check builds on XossGSerial.from.
 */
package im.xingzhe.devicelist.tool

import android.bluetooth.BluetoothGattCharacteristic
import im.xingzhe.device.sgdevcie.utils.BleManagerDisReader
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.lib.devices.core.ble.SpecificationAttributes
import im.xingzhe.lib.devices.core.utils.CharacteristicValueHelper
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.devices.sprint.utils.BluetoothCharacteristicParseUtils
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.model.database.DeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class XossModelUtil {

    /**
     * The shared instance comes from SingletonHolder, built with the no-argument constructor, and
     * the class keeps no state of its own.
     */
    companion object : SingletonHolder<XossModelUtil>(::XossModelUtil)
    /**
     * The checks below pair these codes as N1/N4, N2/N3, N5/N7, N6/N8, N11/N13 and N12/N14, while
     * N9 and N15 live in XlabSerial instead.
     */
    enum class XossGSerial(val model: String) {
        N1("n1"),
        N2("n2"),
        N3("n3"),
        N4("n4"),
        N5("n5"),
        N6("n6"),
        N7("n7"),
        N8("n8"),
        N11("n11"), // g3
        N12("n12"), // g3+
        N13("n13"),
        N14("n14");

        companion object {
            /**
             * Matching ignores case, so "N5" and "n5" both give N5, and a null or unmatched
             * argument makes find return null.
             */
            fun from(model: String?): XossGSerial? {
                return values().find {
                    it.model.equals(model, true)
                }
            }
        }
    }

    /**
     * Uses the same lookup pattern as XossGSerial.
     */
    enum class CyzodaSerial(val model: String) {
        TX700("tx700"),
        TX850("tx850");

        companion object {
            fun from(model: String?): CyzodaSerial? {
                return values().find {
                    it.model.equals(model, true)
                }
            }
        }
    }

    enum class XlabSerial(val model: String) {
        N9("n9"),
        N15("n15");

        companion object {
            fun from(model: String?): XlabSerial? {
                return values().find {
                    it.model.equals(model, true)
                }
            }
        }
    }
    /**
     * The codes are stored in uppercase, but from() ignores case, so "a2" still resolves to A2.
     */
    enum class XossNAVSerial(val model: String) {
        A1("A1"),
        A2("A2"),
        A3("A3");

        companion object {
            fun from(model: String?): XossNAVSerial? {
                return values().find {
                    it.model.equals(model, true)
                }
            }
        }
    }

    enum class XossVortexSerial(val model: String) {
        V1("V1"),
        V2("V2");

        companion object {
            fun from(model: String?): XossVortexSerial? {
                return values().find {
                    it.model.equals(model, true)
                }
            }
        }
    }


    /**
     * Delivers the model as an XossGSerial, so any code that from() cannot map is dropped and the
     * callback is not invoked for it.
     */
    fun getDeviceModel(
        address: String,
        callback: (XossGSerial) -> Unit,
    ) {
        xossCoroutineScope.launch(Dispatchers.IO) {
            val deviceInfo = DeviceInfo.getDeviceInfoToAddress(address)
            // A missing record or a null model becomes an empty string, which matches no entry and
            // falls through to the Bluetooth reads.
            val model = XossGSerial.from(deviceInfo?.model ?: "")
            if (model != null) {
                callback.invoke(model)
            } else if (!DeviceHelper.isConnected(address)) {
                // 蓝牙未连接就读取model
                val reader = BleManagerDisReader(BaseApplication.get())
                // Only the third lambda argument, the model string, is used, and an unmapped value
                // produces no callback.
                reader.read(address) { _, _, m, _, _ ->
                    val serial = XossGSerial.from(m)
                    if (serial != null) {
                        callback.invoke(serial)
                    }
                }
            } else {
                // The listener is created before the read is requested so the reply can be caught.
                // It acts only when the address (ignoring case) and the model characteristic UUID
                // both match, and it ignores every other report.
                val helper = CharacteristicValueHelper(BaseApplication.get(),
                        object : CharacteristicValueHelper.OnCharacteristicValueChangedListener {
                            override fun onCharacteristicValue(helper: CharacteristicValueHelper, deviceAddress: String, characteristic: BluetoothGattCharacteristic) {
                                try {
                                    if (deviceAddress.equals(address, ignoreCase = true) &&
                                            characteristic.uuid == SpecificationAttributes.BLE_DEVICE_MODEL_CHARACTERISTIC) {
                                        val m = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.value)
                                        val serial = XossGSerial.from(m)
                                        if (serial != null) {
                                            callback.invoke(serial)
                                        }
                                        // The listener is released after the first matching reply
                                        // even if the value maps to no series, so later reports
                                        // are not handled.
                                        helper.release()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        })
                CharacteristicValueHelper.readCharacteristicValue(
                    BaseApplication.get(),
                    address, SpecificationAttributes.BLE_DEVICE_MODEL_CHARACTERISTIC
                )

                // 10s超时
                delay(10_000)
                // This runs after the 10 second wait whether or not a reply came, which bounds how
                // long the listener stays registered. delay only suspends the coroutine, so no
                // thread is blocked during the wait.
                helper.release()
            }
        }
    }

    /**
     * Uses the same three-source lookup as getDeviceModel but passes the raw string, so a stored
     * model outside every enum is still returned as it is.
     */
    fun getDeviceModelStr(
        address: String,
        callback: (String) -> Unit,
    ) {
        xossCoroutineScope.launch(Dispatchers.IO) {
            val deviceInfo = DeviceInfo.getDeviceInfoToAddress(address)
            // An empty stored model is treated the same as a missing record.
            val model: String = if (deviceInfo != null && deviceInfo.model != null) {
                deviceInfo.model
            } else {
                ""
            }

            // deviceInfo 有可能不存在
            if (model.isNotEmpty()) {
                callback.invoke(model)
            } else if (!DeviceHelper.isConnected(address)) {
                // 蓝牙未连接就读取model
                val reader = BleManagerDisReader(BaseApplication.get())
                // Forwards the read model without checking it against any enum.
                reader.read(address) { _, _, m, _, _ ->
                    callback.invoke(m)
                }
            } else {
                val helper = CharacteristicValueHelper(BaseApplication.get(),
                        object : CharacteristicValueHelper.OnCharacteristicValueChangedListener {
                            override fun onCharacteristicValue(helper: CharacteristicValueHelper, deviceAddress: String, characteristic: BluetoothGattCharacteristic) {
                                try {
                                    if (deviceAddress.equals(address, ignoreCase = true) &&
                                            characteristic.uuid == SpecificationAttributes.BLE_DEVICE_MODEL_CHARACTERISTIC) {
                                        val m = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.value)
                                        callback.invoke(m)
                                        helper.release()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        })
                CharacteristicValueHelper.readCharacteristicValue(
                    BaseApplication.get(),
                    address, SpecificationAttributes.BLE_DEVICE_MODEL_CHARACTERISTIC
                )

                // 10s超时
                delay(10_000)
                helper.release()
            }
        }
    }


    /**
     * Returns N6 or N8 membership only when deviceType is 17 and the model maps to a series. A
     * null or different deviceType, or an unmapped model, falls through to true. For example, (17,
     * "n5") gives false, (17, "x") gives true and (null, "n5") gives true.
     */
    fun isG2PlusDevice(deviceType: Int?, model: String?): Boolean {

        deviceType?.let {
            if (it == 17) {
                XossGSerial.from(model)?.let {
                    return it == XossGSerial.N6 || it == XossGSerial.N8
                }
            }
        }
        return true
    }

    /**
     * Follows the same rule as isG2PlusDevice with N5 and N7 as the matching pair, so (17, "n6")
     * gives false.
     */
    fun isG2Device(deviceType: Int?, model: String?): Boolean {

        deviceType?.let {
            if (it == 17) {
                XossGSerial.from(model)?.let {
                    return it == XossGSerial.N5 || it == XossGSerial.N7
                }
            }
        }
        return true
    }

    /**
     * Follows the same rule as isG2PlusDevice with N2 and N3 as the matching pair.
     */
    fun isGPlusDevice(deviceType: Int?, model: String?): Boolean {

        deviceType?.let {
            if (it == 17) {
                XossGSerial.from(model)?.let {
                    return (it == XossGSerial.N2) || (it == XossGSerial.N3)
                }
            }
        }
        return true
    }

    /**
     * Follows the same rule as isG2PlusDevice with N1 and N4 as the matching pair.
     */
    fun isGDevice(deviceType: Int?, model: String?): Boolean {

        deviceType?.let {
            if (it == 17) {
                XossGSerial.from(model)?.let {
                    return (it == XossGSerial.N1) || (it == XossGSerial.N4)
                }
            }
        }
        return true
    }


    /**
     * Follows the same rule as isG2PlusDevice with N11 and N13 as the matching pair, so (17,
     * "n12") gives false.
     */
    fun isG3Device(deviceType: Int?, model: String?): Boolean {
        deviceType?.let {
            if (it == 17) {
                XossGSerial.from(model)?.let {
                    return it == XossGSerial.N11 || it == XossGSerial.N13
                }
            }
        }
        return true
    }

    /**
     * Follows the same rule as isG2PlusDevice with N12 and N14 as the matching pair.
     */
    fun isG3PlusDevice(deviceType: Int?, model: String?): Boolean {
        deviceType?.let {
            if (it == 17) {
                XossGSerial.from(model)?.let {
                    return it == XossGSerial.N12 || it == XossGSerial.N14
                }
            }
        }
        return true
    }

    /**
     * Under deviceType 17, six codes pass: the N5/N7 pair plus both N11–N14 pairs. So (17, "n1")
     * gives false, (17, "N12") gives true, and every input outside that branch gives true.
     */
    fun isPanelEnableGDevice(deviceType: Int?, model: String?): Boolean {
        // 获取设备类型、若为xoss设备，验证是否符合显示panel条件
        deviceType?.let {
            if (it == 17) {
                XossGSerial.from(model)?.let {
                    return it == XossGSerial.N5 || it == XossGSerial.N7
                            || it == XossGSerial.N11 || it == XossGSerial.N12
                            || it == XossGSerial.N13 || it == XossGSerial.N14
                }
            }
        }
        return true
    }
}
