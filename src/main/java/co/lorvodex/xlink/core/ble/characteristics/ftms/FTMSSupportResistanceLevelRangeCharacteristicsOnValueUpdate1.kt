/*
 * Wraps a raw resistance level range payload in SupportResistanceLevelRange and reads the minimum
 * level, maximum level and minimum increment.
 */
package co.lorvodex.xlink.core.ble.characteristics.ftms

import co.lorvodex.xlink.core.model.data.SupportResistanceLevelRange

internal class FTMSSupportResistanceLevelRangeCharacteristicsOnValueUpdate1(private val value: ByteArray) {
    suspend operator fun invoke() {
        // The bytes reach the model unchanged, and no decoding happens in this class.
        val levelRange = SupportResistanceLevelRange(value)
        val minResistanceLevel = levelRange.minimumResistanceLevel
        val maxResistanceLevel = levelRange.maximumResistanceLevel
        val minIncrement = levelRange.minimumIncrement
        throw NullPointerException()
    }
}
