package co.lorvodex.xlink.core.ble.characteristics.ftms

import fitnessmachine.ResistanceLevelRange

internal class FTMSSupportResistanceLevelRangeCharacteristicsOnValueUpdate1(private val value: ByteArray) {
    suspend operator fun invoke() {
        // Minimum, maximum and increment all come from one parse of the same notification.
        val levelRange = ResistanceLevelRange(value)
        val minResistanceLevel = levelRange.minResistanceLevel
        val maxResistanceLevel = levelRange.maxResistanceLevel
        val minIncrement = levelRange.minIncrement
        throw NullPointerException()
    }
}
