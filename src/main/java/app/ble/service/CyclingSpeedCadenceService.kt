/*
 * Handles the cycling speed and cadence GATT service with three characteristic handlers. When
 * awaitNotify runs, each handler whose isCaptured flag is set gets one step, in a fixed order. The
 * feature characteristic is read once, the measurement characteristic has notifications enabled,
 * and the control point is read once. Handlers that are not captured are skipped without error,
 * and only the measurement handler is subscribed to.
 */
package app.ble.service

import app.ble.ServiceHandler
import app.ble.coroutine.SubmitReadReference
import app.ble.sensor.ControlPointReader
import app.selrirel.device.SelriRelDevice
import app.ble2.BleUuids
import ble.csc.CscFeatureCharacteristic
import ble.csc.CscMeasurementCharacteristic
import java.util.UUID

class CyclingSpeedCadenceService(device: SelriRelDevice) : ServiceHandler(device) {
    override val serviceUuid: UUID
        get() = BleUuids.BLE_CADENCE_SERVICE
    private val primaryReader = CscFeatureCharacteristic(this)
    private val secondaryReader = CscMeasurementCharacteristic(this)
    private val controlReader = ControlPointReader(this)

    override suspend fun awaitNotify() {
        if (primaryReader.isCaptured) {
            primaryReader.runGattOperation("Read characteristic", SubmitReadReference(primaryReader))
        }
        if (secondaryReader.isCaptured) {
            secondaryReader.enableNotifyAsync()
        }
        if (controlReader.isCaptured) {
            controlReader.runGattOperation("Read characteristic", SubmitReadReference(controlReader))
        }
    }
}
