package app.ble.sensor

import app.ble.CharacteristicHandler
import app.ble.service.CyclingSpeedCadenceService
import app.ble2.BleUuids
import codec.ByteDecoder
import co.lorvodex.xlink.core.model.data.SensorLocation
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The readable characteristic that the cycling speed and cadence service reads once besides its
 * feature: Sensor Location (0x2A5D), whose first byte gives [flow] its [SensorLocation].
 */
class ControlPointReader(bleService: CyclingSpeedCadenceService) : CharacteristicHandler(bleService) {

    val flow = MutableStateFlow<SensorLocation?>(null)

    override fun onValueUpdate(value: ByteArray) {
        flow.value = SensorLocation.from(ByteDecoder.readUint8(value, 0))
    }

    override fun getCharacteristicUuid(): UUID = BleUuids.sensorLocation

    override fun close() {
    }
}
