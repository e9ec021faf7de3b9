/*
 * Handles the software revision characteristic of the Device Information service. Each value
 * update hands its bytes to a SoftwareLogCollector on Dispatchers.Default, launched in the
 * device's state-closeable scope. stateFlow gives readers the text.
 */
package app.ble.characteristic

import app.ble.CharacteristicHandler
import app.ble.service.DeviceInformationService
import app.ble2.BleUuids
import devicelog.collect.SoftwareLogCollector
import app.scope.getStateCloseableScope
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SoftwareRevisionCharacteristic(bleService: DeviceInformationService) : CharacteristicHandler(bleService) {
    /** The value as text, null until it is read. */
    internal val mutableValue = MutableStateFlow<String?>(null)
    /**
     * Read-only view. Nothing here sets mutableValue, which is internal so other module code can
     * update it.
     */
    val stateFlow: StateFlow<String?> = mutableValue.asStateFlow()

    override fun onValueUpdate(value: ByteArray) {
        // Non-blocking hand-off. Several updates can run collectors concurrently on Default.
        service.device.getStateCloseableScope().launch(Dispatchers.Default) {
            SoftwareLogCollector(this@SoftwareRevisionCharacteristic, value).run()
        }
    }

    override fun getCharacteristicUuid(): UUID {
        return BleUuids.softwareRevision
    }

    /**
     * Empty, so in-flight collectors are left alone.
     */
    override fun close() {}
}
