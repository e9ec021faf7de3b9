/*
 * Reads the device information characteristics once each; nothing here enables notifications. Six
 * handlers are created with this service as their owner. awaitNotify then issues a read labelled
 * "Read characteristic" through runGattOperation for each handler whose isCaptured flag is set,
 * and skips the rest.
 */
package app.ble.service

import app.ble.GattDevice
import app.ble.ServiceHandler
import app.ble.characteristic.FeatureCharacteristic
import app.ble.characteristic.FirmwareRevisionCharacteristic
import app.ble.characteristic.HardwareRevisionCharacteristic
import app.ble.characteristic.ModelNumberCharacteristic
import app.ble.characteristic.SerialNumberCharacteristic
import app.ble.characteristic.SoftwareRevisionCharacteristic
import app.ble.coroutine.SubmitReadReference
import app.ble2.BleUuids
import java.util.UUID

class DeviceInformationService(device: GattDevice) : ServiceHandler(device) {
    override val serviceUuid: UUID
        get() = BleUuids.BLE_DEVICE_INFORMATION_SERVICE
    internal val modelReader = FeatureCharacteristic(this)
    internal val serialReader = FirmwareRevisionCharacteristic(this)
    internal val firmwareReader = SoftwareRevisionCharacteristic(this)
    internal val hardwareReader = ModelNumberCharacteristic(this)
    internal val systemIdReader = SerialNumberCharacteristic(this)
    internal val pnpReader = HardwareRevisionCharacteristic(this)
    /**
     * Reads are issued in this order by handler type: feature, model number, firmware revision,
     * serial number, software revision, then hardware revision. This differs from the order in
     * which the fields are declared, so reorder these blocks, not the fields, to change it.
     */
    override suspend fun awaitNotify() {
        if (modelReader.isCaptured)
            modelReader.runGattOperation("Read characteristic", SubmitReadReference(modelReader))
        if (hardwareReader.isCaptured)
            hardwareReader.runGattOperation("Read characteristic", SubmitReadReference(hardwareReader))
        if (serialReader.isCaptured)
            serialReader.runGattOperation("Read characteristic", SubmitReadReference(serialReader))
        if (systemIdReader.isCaptured)
            systemIdReader.runGattOperation("Read characteristic", SubmitReadReference(systemIdReader))
        if (firmwareReader.isCaptured)
            firmwareReader.runGattOperation("Read characteristic", SubmitReadReference(firmwareReader))
        if (pnpReader.isCaptured)
            pnpReader.runGattOperation("Read characteristic", SubmitReadReference(pnpReader))
    }
}
