package app.ble.battery

import app.ble.CharacteristicHandler
import app.ble.flow.BatteryStatusEmitter
import app.ble.service.BatteryService2
import app.ble2.BleUuids
import app.scope.getStateCloseableScope
import co.lorvodex.xlink.core.model.data.BatteryStatus
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Battery Level Status (0x2BED): the status byte, decoded as a [BatteryStatus] and kept as its value, goes to
 * [statusFlow]; null until the first read or notification.
 */
class BatteryStatusReader(bleService: BatteryService2) : CharacteristicHandler(bleService) {

    val statusFlow = MutableStateFlow<BatteryStatus?>(null)

    override fun onValueUpdate(value: ByteArray) {
        service.device.getStateCloseableScope().launch(Dispatchers.Default) {
            BatteryStatusEmitter(this@BatteryStatusReader, value).emitValue()
        }
    }

    override fun getCharacteristicUuid(): UUID = BleUuids.extraCharacteristic

    override fun close() {
    }
}
