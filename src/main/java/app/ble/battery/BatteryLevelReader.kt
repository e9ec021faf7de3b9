package app.ble.battery

import app.ble.CharacteristicHandler
import app.ble.flow.ByteToIntegerEmitter
import app.ble.service.BatteryService2
import app.ble2.BleUuids
import app.scope.getStateCloseableScope
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Battery Level (0x2A19): each value's first byte, in percent, goes to [levelFlow]; null until the
 * first read or notification.
 */
class BatteryLevelReader(bleService: BatteryService2) : CharacteristicHandler(bleService) {

    val levelFlow = MutableStateFlow<Int?>(null)

    override fun onValueUpdate(value: ByteArray) {
        service.device.getStateCloseableScope().launch(Dispatchers.Default) {
            ByteToIntegerEmitter(this@BatteryLevelReader, value).emitValue()
        }
    }

    override fun getCharacteristicUuid(): UUID = BleUuids.batteryLevel

    override fun close() {
    }
}
