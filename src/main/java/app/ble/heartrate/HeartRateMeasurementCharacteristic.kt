package app.ble.heartrate

import app.ble.CharacteristicHandler
import app.ble.service.HeartRateService2
import app.ble2.BleUuids
import codec.ByteDecoder
import app.flow.CountEmitter
import app.scope.getStateCloseableScope
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * 心率
 *
 *  The format of the first byte can be seen in the following table:
 *
 *  Bit | Description
 *  0 | 心率格式，设置表示16bit，否则8bit
 */
class HeartRateMeasurementCharacteristic(bleService: HeartRateService2) : CharacteristicHandler(bleService) {

    /** The last heart rate, in beats per minute; null until the first notification. */
    val flow = MutableStateFlow<Int?>(null)

    /**
     * Bit 0 of the flags byte sets the width of the value at offset 1: clear means one unsigned
     * byte, set means 16 bits via readUInt16.
     */
    override fun onValueUpdate(value: ByteArray) {

        val flags = ByteDecoder.readUInt8(value, 0)
        val index = 1
        val heartRate = if ((flags and 1) == 0) {
            // uint8_t
            ByteDecoder.checkRange(value, index, 1, 8)
            // Masking with 255 turns a signed byte such as -76 into 180.
            value[index].toInt() and 255
        } else {
            // uint16_t
            ByteDecoder.readUInt16(value, index)
        }
        service.device.getStateCloseableScope().launch(Dispatchers.Default, block = CountEmitter(this, heartRate))
    }

    override fun getCharacteristicUuid(): UUID = BleUuids.BLE_HEART_RATE_MEASUREMENT

    override fun close() {
    }

}
