package co.lorvodex.xlink.core.ble.characteristics.cadence

import codec.ByteDecoder
import ble.csc.CscFeatureCharacteristic

internal class CscFeatureCharacteristicsOnValueUpdate1(private val owner: CscFeatureCharacteristic, private val value: ByteArray) {
    /**
     * Must run in a coroutine, since emitting to the flow may suspend.
     */
    suspend operator fun invoke() {
        // Feature bits read from the start of the payload
        owner.flow.emit(ByteDecoder.readInt(value, 0))
    }
}
