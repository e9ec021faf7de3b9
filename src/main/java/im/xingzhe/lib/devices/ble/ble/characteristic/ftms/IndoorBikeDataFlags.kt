/*
 * Turns a flags integer into one Boolean per bit position, 0 through 12, each worked out once from
 * raw when the object is built; as a data class, two instances are equal when their raw values
 * match.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.ftms

import im.xingzhe.lib.kt.bit2Int

import java.io.Serializable

/**
 * More Data：如果是bitX为0，但存在bitY为1，则说明这个数据可能从多个包发送回来。
 * 多个该字段为1的包代表他可能属于同一个测量。无论何时，接收方看到下一个数据第一位为0，
 * 就立刻把前面接受到的附加数据和当前数据组合在一起表示同一个测量的数据。客户端在设计时应该考虑到潜在的数据丢失情况
 * (并非所有情况下数据的下一个包都会被接收)，使用超时机制等。
 */
data class IndoorBikeDataFlags(val raw: Int) : Serializable {
    /**
     * Unlike the other flags, MoreData is true when bit 0 is 0. For example, raw = 0x44 gives
     * MoreData true, InstantaneousCadencePresent (bit 2) true and InstantaneousPowerPresent (bit
     * 6) true.
     */
    val MoreData = bit2Int(raw, 0) == 0
    val AverageSpeedPresent = bit2Int(raw, 1) == 1
    val InstantaneousCadencePresent = bit2Int(raw, 2) == 1
    val AverageCadencePresent = bit2Int(raw, 3) == 1
    val TotalDistancePresent = bit2Int(raw, 4) == 1
    val ResistanceLevelPresent = bit2Int(raw, 5) == 1
    val InstantaneousPowerPresent = bit2Int(raw, 6) == 1
    val AveragePowerPresent = bit2Int(raw, 7) == 1
    val ExpendedEnergyPresent = bit2Int(raw, 8) == 1
    val HeartRatePresent = bit2Int(raw, 9) == 1
    val MetabolicEquivalentPresent = bit2Int(raw, 10) == 1
    val ElapsedTimePresent = bit2Int(raw, 11) == 1
    val RemainingTimePresent = bit2Int(raw, 12) == 1
}
