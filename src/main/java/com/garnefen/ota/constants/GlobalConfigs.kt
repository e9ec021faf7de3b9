package com.garnefen.ota.constants

/**
 * The GATT attributes OtaTask sends the update through. The lens takes OTA frames on its UART
 * service's characteristic 4, the one characteristic of that service that is both written and
 * notifies (the same attributes as app.ble2.BleUuids.uartService / uartCharacteristic4).
 */
object GlobalConfigs {
    const val ILENS_SERVICE = "6e400001-b5a3-f393-e0a9-e50e24dcca9e"
    const val ILENS_FILE_CHARACTERISTIC = "6e400004-b5a3-f393-e0a9-e50e24dcca9e"
}
