/*
 * Sets up a heart rate alert service on a fixed 128-bit UUID. Initialization keeps a command
 * characteristic for later callers, enables notifications on a second characteristic, and then, if
 * the device has a context, broadcasts that this device supports heart rate alerts.
 */
package im.xingzhe.lib.devices.ble.ble.services

import android.content.Intent
import im.xingzhe.lib.devices.ble.ble.base.BaseBleSensorDevice
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import im.xingzhe.lib.devices.ble.ble.characteristic.hr.HeartRateAlertCmdCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.hr.HeartRateAlertNotifyCharacteristics
import java.util.UUID

/**
 * 心率报警服务，通过此服务来 设置心率报警功能
 */
class HeartRateAlertService(device: BaseBleSensorDevice) : BaseBleService(device) {

    override fun targetUUID(): UUID {
        return UUID.fromString("0000fd00-0000-1000-8000-00805f9b34fb")
    }

    /**
     * Null until initialization runs, so callers must check it before sending commands.
     */
    var cmdCharacteristics: HeartRateAlertCmdCharacteristics? = null

    override suspend fun initialization() {
        cmdCharacteristics = HeartRateAlertCmdCharacteristics(this)
        delayInPeer()

        val notifyCharacteristics = HeartRateAlertNotifyCharacteristics(this)
        notifyCharacteristics.enableNotify()
        delayInPeer()

        //广播支持心率报警
        device.context?.let {
            (Intent("ACTION_HERATRATE_ALERT_SUPPORT").apply {
                putExtra("EXTRA_DEVICE_TYPE", device.type)
                putExtra("EXTRA_HR_ALERT_FUTURE", true)
                putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                // Limits delivery to receivers in the same app package.
                setPackage(device.context.packageName)
            }.also { intent -> it.sendBroadcast(intent) })
        }
    }


}
