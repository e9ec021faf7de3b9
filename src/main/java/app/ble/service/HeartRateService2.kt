/*
 * Handles the heart rate GATT service. On awaitNotify, the measurement characteristic gets
 * notifications enabled if it is captured, and then the body sensor location handler gets a single
 * read if it is captured.
 */
package app.ble.service

import app.ble.ServiceHandler
import app.ble.coroutine.SubmitReadReference
import app.ble.heartrate.HeartRateMeasurementCharacteristic
import app.ble.sensor.BodySensorSource
import app.selrirel.device.SelriRelDevice
import app.ble2.BleUuids
import java.util.UUID

class HeartRateService2(device: SelriRelDevice) : ServiceHandler(device) {
    override val serviceUuid: UUID
        get() = BleUuids.BLE_HEART_RATE_SERVICE
    private val measurementReader = HeartRateMeasurementCharacteristic(this)
    private val sensorLocationReader = BodySensorSource(this)

    override suspend fun awaitNotify() {
        if (measurementReader.isCaptured) {
            measurementReader.enableNotifyAsync()
        }
        if (sensorLocationReader.isCaptured) {
            // Sensor location is fetched by one read rather than subscribed to, unlike the
            // measurement.
            sensorLocationReader.runGattOperation("Read characteristic", SubmitReadReference(sensorLocationReader))
        }
    }
}
