package com.garnefen.ota.constants

import app.ble2.BleUuids

/**
 * The GATT attributes OtaTask sends the update through. The lens takes OTA frames on its UART
 * service's characteristic 4, the one characteristic of that service that is both written and
 * notifies: app.ble2.BleUuids.uartService / uartCharacteristic4.
 */
object GlobalConfigs {
    val ILENS_SERVICE: String = BleUuids.uartService.toString()
    val ILENS_FILE_CHARACTERISTIC: String = BleUuids.uartCharacteristic4.toString()
}
