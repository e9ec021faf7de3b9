/*
 * Turns notifications from characteristic 0000FD09 into app-local broadcasts. Byte 2 of each
 * packet selects the command, and only 0x09, 0x0a and 0x0b produce a broadcast; other command
 * bytes are dropped silently. Each broadcast is limited to the app's own package, and its status
 * extra is true only when byte 3 equals exactly 0x01.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.hr

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Intent

import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService

import java.util.UUID

class HeartRateAlertNotifyCharacteristics(bleService: BaseBleService) : BaseBleCharacteristic(bleService) {

    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        val value: ByteArray = characteristic.value
        // 命令
        val cmd: Int = value[2].toInt().and(0xff)

        // Reads bytes up to index 3, so the packet must be at least 4 bytes long.
        if (cmd == 0x09){
            val intent: Intent
            val status = value[3].toInt().and(0xff)
            val context = bleService.device.context
            intent = Intent("ACTION_HERATRATE_ALERT_WARN_SET_STATUS")
            intent.putExtra("EXTRA_HERATRATE_BELT_WARN_SET_STATUS", status == 0x01 )
                .setPackage(bleService.device.context.packageName)
            context.sendBroadcast(intent)
        }

        // Reads bytes up to index 5, so the packet must be at least 6 bytes long. For example,
        // bytes [.., .., 0x0a, 0x01, 0x03, ..] broadcast warn level "3" with status true.
        if (cmd == 0x0a){
            val status = value[3].toInt().and(0xff)
            val warnLevel = value[4].toInt().and(0xff)
            val duration = value[5].toInt()
            val context = bleService.device.context
            val intent: Intent = Intent("ACTION_HERATRATE_ALERT_WARN")
            // The warn level is sent as a decimal string, not as an int, so receivers must read it
            // with getStringExtra.
            intent.putExtra("EXTRA_HERATRATE_BELT_WARN", warnLevel.toString())
            intent.putExtra("EXTRA_HERATRATE_BELT_WARN_STATUS", status == 0x01 )
            intent.setPackage(bleService.device.context.packageName)
            context.sendBroadcast(intent)
        }

        // Reads bytes up to index 4, so the packet must be at least 5 bytes long.
        if (cmd == 0x0b) {
            val status = value[3].toInt().and(0xff)
            val duration = value[4].toInt()
            val context = bleService.device.context
            val intent: Intent = Intent("ACTION_HERATRATE_ALERT_WARN_CLOSE_STATUS")
            // The when block yields the same result as status == 0x01. For example, a status byte
            // of 0x02 gives false.
            intent.putExtra(
                "EXTRA_HERATRATE_BELT_WARN_CLOSE_STATUS",
                when (status) {
                    0x01 -> true
                    else -> false
                }
            )
            intent.setPackage(bleService.device.context.packageName)
            context.sendBroadcast(intent)
        }
    }

    override fun targetUUID(): UUID {
        return UUID.fromString("0000FD09-0000-1000-8000-00805f9b34fb")
    }
}
