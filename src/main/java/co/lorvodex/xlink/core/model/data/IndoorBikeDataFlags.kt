/*
 * Decodes a raw flags word into one Boolean per bit, bits 0 to 12, each computed once at
 * construction; any higher bits stay in raw but are never read.
 */
package co.lorvodex.xlink.core.model.data

import java.io.Serializable

data class IndoorBikeDataFlags(@JvmField val raw: Int) : Serializable {
    @JvmField
    val MoreData: Boolean = (raw and 0b1) == 0b0
    @JvmField
    val AverageSpeedPresent: Boolean = (raw ushr 1 and 0b1) == 0b1
    @JvmField
    val InstantaneousCadencePresent: Boolean = (raw ushr 2 and 0b1) == 0b1
    @JvmField
    val AverageCadencePresent: Boolean = (raw ushr 3 and 0b1) == 0b1
    @JvmField
    val TotalDistancePresent: Boolean = (raw ushr 4 and 0b1) == 0b1
    @JvmField
    val ResistanceLevelPresent: Boolean = (raw ushr 5 and 0b1) == 0b1
    @JvmField
    val InstantaneousPowerPresent: Boolean = (raw ushr 6 and 0b1) == 0b1
    @JvmField
    val AveragePowerPresent: Boolean = (raw ushr 7 and 0b1) == 0b1
    @JvmField
    val ExpendedEnergyPresent: Boolean = (raw ushr 8 and 0b1) == 0b1
    @JvmField
    val HeartRatePresent: Boolean = (raw ushr 9 and 0b1) == 0b1
    @JvmField
    val MetabolicEquivalentPresent: Boolean = (raw ushr 10 and 0b1) == 0b1
    @JvmField
    val ElapsedTimePresent: Boolean = (raw ushr 11 and 0b1) == 0b1
    @JvmField
    val RemainingTimePresent: Boolean = (raw ushr 12 and 0b1) == 0b1
}
