package bluetooth

/**
 * The kind of the one GATT request in flight (app.bluetooth.device.GattRequest), matched against
 * the callback that completes it: onCharacteristicRead -> READ, onCharacteristicWrite -> WRITE,
 * onDescriptorWrite -> DESCRIPTOR_WRITE.
 */
enum class GattOperation {
    READ,
    WRITE,
    DESCRIPTOR_WRITE
}
