/*
 * Handles the firmware revision characteristic of the Device Information service. Each incoming
 * byte value is passed to a FirmwareLogCollector on Dispatchers.Default, launched in the device's
 * state-closeable scope. The text is exposed read-only through stateFlow.
 */
package app.ble.characteristic

import app.ble.CharacteristicHandler
import app.ble.service.DeviceInformationService
import app.ble2.BleUuids
import devicelog.collect.FirmwareLogCollector
import app.scope.getStateCloseableScope
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class FirmwareRevisionCharacteristic(bleService: DeviceInformationService) : CharacteristicHandler(bleService) {
    /** The value as text, null until it is read. */
    internal val mutableValue = MutableStateFlow<String?>(null)
    val stateFlow: StateFlow<String?> = mutableValue.asStateFlow()

    override fun onValueUpdate(value: ByteArray) {
        // The callback returns immediately. Separate updates each launch their own collector, and
        // those collectors may overlap on Default.
        service.device.getStateCloseableScope().launch(Dispatchers.Default) {
            FirmwareLogCollector(this@FirmwareRevisionCharacteristic, value).run()
        }
    }

    override fun getCharacteristicUuid(): UUID {
        return BleUuids.firmwareRevision
    }

    /**
     * Left empty; running collector coroutines are not cancelled by it.
     */
    override fun close() {}
}
