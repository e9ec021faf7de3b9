/*
 * Handles the hardware revision characteristic of the Device Information service. Each value
 * update hands its bytes to a HardwareLogCollector, launched on Dispatchers.Default in the
 * device's state-closeable scope. Readers get the text through stateFlow.
 */
package app.ble.characteristic

import app.ble.CharacteristicHandler
import app.ble.service.DeviceInformationService
import app.ble2.BleUuids
import devicelog.collect.HardwareLogCollector
import app.scope.getStateCloseableScope
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HardwareRevisionCharacteristic(bleService: DeviceInformationService) : CharacteristicHandler(bleService) {
    /** The value as text, null until it is read. */
    internal val mutableValue = MutableStateFlow<String?>(null)
    /**
     * Read-only view of mutableValue. Nothing in this class assigns that flow; its internal
     * visibility lets other module code do so.
     */
    val stateFlow: StateFlow<String?> = mutableValue.asStateFlow()

    override fun onValueUpdate(value: ByteArray) {
        // Runs off the callback thread. Each update starts its own coroutine, so collectors for
        // quick successive values may run together.
        service.device.getStateCloseableScope().launch(Dispatchers.Default) {
            HardwareLogCollector(this@HardwareRevisionCharacteristic, value).run()
        }
    }

    override fun getCharacteristicUuid(): UUID {
        return BleUuids.hardwareRevision
    }

    override fun close() {}
}
