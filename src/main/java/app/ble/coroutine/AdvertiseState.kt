package app.ble.coroutine

/**
 * Phases of the GATT server's advertising, in the order GattAdvertiser walks them: IDLE ->
 * REGISTERING (GATT service being added) -> STARTING_ADVERTISING -> RUNNING; PAUSED while
 * Bluetooth is off (AdvertisingStateReceiver moves it back to REGISTERING when it comes on).
 */
enum class AdvertiseState {
    IDLE,
    REGISTERING,
    STARTING_ADVERTISING,
    RUNNING,
    PAUSED
}
