/*
 * Handles the model number characteristic of the Device Information service. Each received value
 * is passed to a ModelLogCollector in a coroutine on Dispatchers.Default, inside the device's
 * state-closeable scope. Readers observe the text via stateFlow.
 */
package app.ble.characteristic

import app.ble.CharacteristicHandler
import app.ble.service.DeviceInformationService
import app.ble2.BleUuids
import devicelog.collect.ModelLogCollector
import app.scope.getStateCloseableScope
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ModelNumberCharacteristic(bleService: DeviceInformationService) : CharacteristicHandler(bleService) {
    /** The value as text, null until it is read. */
    internal val mutableValue = MutableStateFlow<String?>(null)
    val stateFlow: StateFlow<String?> = mutableValue.asStateFlow()

    override fun onValueUpdate(value: ByteArray) {
        // launch does not block onValueUpdate. Back-to-back updates can therefore have collectors
        // running in parallel.
        service.device.getStateCloseableScope().launch(Dispatchers.Default) {
            ModelLogCollector(this@ModelNumberCharacteristic, value).run()
        }
    }

    override fun getCharacteristicUuid(): UUID {
        return BleUuids.modelNumber
    }

    /**
     * No-op; collectors started by onValueUpdate keep running.
     */
    override fun close() {}
}
