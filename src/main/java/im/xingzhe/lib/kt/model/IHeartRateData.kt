/*
 * Data that carries a heart rate reading with its timestamp.
 */
package im.xingzhe.lib.kt.model

/**
 * 携带心率数据的数据
 */
interface IHeartRateData : IData {
    val timestamp: Long

    val heartRate: Int
}
