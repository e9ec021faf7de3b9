/*
 * Wraps a heart-rate strap and adds body-location reads and a heart-rate alarm. Alarm commands are
 * fixed byte frames starting with 0xB2, written to the alert service's command characteristic.
 * Each write returns false when that characteristic is absent.
 */
package im.xingzhe.lib.devices.ble.device

import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.ble.ble.base.BaseBleSensorDevice
import im.xingzhe.lib.devices.ble.ble.characteristic.BodySensorLocation
import im.xingzhe.lib.devices.ble.ble.interfaces.BodySensorLocationController
import im.xingzhe.lib.devices.ble.ble.services.DisBleService
import im.xingzhe.lib.devices.ble.ble.services.HeartRateAlertService
import im.xingzhe.lib.devices.ble.ble.services.HeartRateService
import im.xingzhe.lib.devices.ble.heartrate.HeartRateBeltController
import java.nio.ByteBuffer

class HeartRateDevice(device: SmartDevice) : BaseBleSensorDevice(device),
    BodySensorLocationController, HeartRateBeltController {

    private val disService = DisBleService(this)
    private val hearRateService = HeartRateService(this)
    private val heartRateAlertService = HeartRateAlertService(this)


    /**
     * True only when the alert service was captured during discovery. Check it before relying on
     * the alarm methods.
     */
    fun isSupport(): Boolean {
        return heartRateAlertService.isCaptured
    }

    override fun getBodySensorLocation(): BodySensorLocation? {
        return hearRateService.bodySensorLocationCharacteristics?.bodySensorLocation
    }

    /**
     * Sends a five-byte frame; the second byte equals the frame's byte count here and in
     * closeWarnHr.
     */
    override fun setWarnHr(hr: Int): Boolean {
        // The heart rate must fit in 0..255; larger values wrap when converted to a byte.
        val heartRateHigh = hr.toByte()
        val byteBuffer = ByteBuffer.allocate(5)
        byteBuffer.put(0xB2.toByte())
        byteBuffer.put(0x05.toByte())
        byteBuffer.put(0x09.toByte())
        byteBuffer.put(heartRateHigh)
        // The last byte is the heart rate plus 0xC0, kept to its low 8 bits. For example, hr 150
        // is the byte 0x96 (-106); -106 + 192 = 86, which is 0x56.
        byteBuffer.put((heartRateHigh + 0xC0).toByte())
        // Returns the characteristic's write result, or false if there is no command
        // characteristic.
        return heartRateAlertService.cmdCharacteristics?.write(
            byteBuffer.array()
        ) ?: false
    }

    /**
     * The frame is fixed, so its bytes do not depend on any earlier setWarnHr call.
     */
    override fun closeWarnHr(): Boolean {
        val byteBuffer = ByteBuffer.allocate(4)
        byteBuffer.put(0xB2.toByte())
        byteBuffer.put(0x04.toByte())
        byteBuffer.put(0x0B.toByte())
        byteBuffer.put(0xC1.toByte())
        return heartRateAlertService.cmdCharacteristics?.write(
            byteBuffer.array()
        ) ?: false
    }

    override fun initWarnHr() {
        val byteBuffer = ByteBuffer.allocate(4)
        byteBuffer.put(0xB2.toByte())
        byteBuffer.put(0x04.toByte())
        byteBuffer.put(0x0A.toByte())
        byteBuffer.put(0xC0.toByte())
    }
}
