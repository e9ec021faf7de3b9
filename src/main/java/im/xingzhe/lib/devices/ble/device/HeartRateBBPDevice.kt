/*
 * Adds pulse-oximeter and VO2max requests on top of the X2 Pro heart-rate device. Each request
 * sends one command, with the timeout as its single payload byte. It then parses a reply of at
 * least two bytes into a flag and a value. The result is ((flag, value), status): status 0 means
 * parsed, 2 means a short or unparseable reply, and 1 means execute threw.
 */
package im.xingzhe.lib.devices.ble.device

import android.content.Context
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.api.provider.HeartRateXossPluseOximeterController
import im.xingzhe.lib.devices.ble.ble.base.BaseBleSensorDevice
import im.xingzhe.lib.devices.ble.ble.services.HeartRatePulseOximeterService
import im.xingzhe.lib.devices.sprint.Commands
import im.xingzhe.lib.kt.readUInt8

class HeartRateBBPDevice(context: Context, device: SmartDevice, workDir: String) :
    XossHeartrateX2ProDevice(context, device, workDir), HeartRateXossPluseOximeterController {

    /**
     * A second sensor-device object on the same SmartDevice, with its log output routed to this
     * device's d(). The !! throws if device is null at construction.
     */
    val bleSensorDevice: BaseBleSensorDevice =
        object : BaseBleSensorDevice(this@HeartRateBBPDevice.device!!, this@HeartRateBBPDevice) {
            override fun log(content: String) {
                this@HeartRateBBPDevice.d(content)
            }
        }
    /**
     * Must be declared after bleSensorDevice, because property initializers run top to bottom and
     * the service is built on that object.
     */
    private val hesRatePulseOximeterService: HeartRatePulseOximeterService =
        HeartRatePulseOximeterService(bleSensorDevice)

    override suspend fun requestPulseOximeter(timeout: Int): Pair<Pair<Boolean, Int>, Int> {
        try {
            // toByte keeps only the low 8 bits, so a timeout of 300 is sent as 44.
            val resp = execute(Commands.create(0x73, byteArrayOf(timeout.toByte())))
            // Replies shorter than 2 bytes, or with no content, skip parsing and return status 2.
            return if (resp.content != null && resp.content.size >= 2) {
                try {
                    // The flag is true only when the first byte equals 0x01. For example, the
                    // content [0x01, 0x62] yields ((true, 98), 0).
                    val flag = resp.content.readUInt8() == 0x01
                    val value = resp.content.readUInt8(1)
                    Pair(flag, value) to 0
                } catch (e: Exception) {
                    e.printStackTrace()
                    Pair(false, -1) to 2
                }
            } else {
                Pair(false, -1) to 2
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Pair(false, -1) to 1
        }
    }

    /**
     * Same flow and status codes as requestPulseOximeter, but with command 0x74.
     */
    override suspend fun requestVO2MAX(timeout: Int): Pair<Pair<Boolean, Int>, Int> {
        try {
            val resp = execute(Commands.create(0x74, byteArrayOf(timeout.toByte())))
            return if (resp.content != null && resp.content.size >= 2) {
                try {
                    val flag = resp.content.readUInt8() == 0x01
                    val value = resp.content.readUInt8(1)
                    Pair(flag, value) to 0
                } catch (e: Exception) {
                    e.printStackTrace()
                    Pair(false, -1) to 2
                }
            } else {
                Pair(false, -1) to 2
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Pair(false, -1) to 1
        }
    }
}
