/*
 * Handles the serial number characteristic of the Device Information service. Each received byte
 * value goes to a SerialNumberLogCollector, launched on Dispatchers.Default in the device's
 * state-closeable scope. Readers see the text through stateFlow.
 */
package app.ble.characteristic

import app.ble.CharacteristicHandler
import app.ble.service.DeviceInformationService
import app.ble2.BleUuids
import devicelog.collect.SerialNumberLogCollector
import app.scope.getStateCloseableScope
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SerialNumberCharacteristic(bleService: DeviceInformationService) : CharacteristicHandler(bleService) {
    /** The value as text, null until it is read. */
    internal val mutableValue = MutableStateFlow<String?>(null)
    /**
     * Exposes mutableValue read-only. This class never writes it; other code in the module can,
     * because it is internal.
     */
    val stateFlow: StateFlow<String?> = mutableValue.asStateFlow()

    override fun onValueUpdate(value: ByteArray) {
        // The callback returns at once, and collectors for consecutive updates may overlap.
        service.device.getStateCloseableScope().launch(Dispatchers.Default) {
            SerialNumberLogCollector(this@SerialNumberCharacteristic, value).run()
        }
    }

    override fun getCharacteristicUuid(): UUID {
        return BleUuids.serialNumber
    }

    override fun close() {}
}
