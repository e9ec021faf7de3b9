/*
 * Holds one speed/cadence sensor sample: raw CSC counters, environmental readings and derived
 * speed, distance and altitude. The companion decodes CSC flag bits, sameWith compares the raw
 * counters, and equality uses only the timestamp.
 */
package im.xingzhe.lib.kt.model

data class CadenceData(
    var timestamp: Long,
) : ICadenceData {
    override var speed = 0.0
    var cadence = 0              //踏频(rpm)
    var wheelRpm = 0             //轮速
    var temperature = 0          //温度摄氏度
    var pressure = 0             //气压(Pa)
    var CSCFlags = 0             //CSC协议标志位
    var sumWheel = 0             //轮转数
    var wheelTime = 0            //最新一次轮转时间
    var sumCadence = 0           //踏板转数
    var cadenceTime = 0          //最新一次踏板转动的时间
    var sumDistance = 0          //总距离
    var sumDuration = 0          //时长tick
    override var altitude = 0.0  //海拔
    var distance = 0.0           //当前距离
    var realTemperature = 0f     //摄氏度温度
    var realPressure = 0f        //气压(kPa)
    var isCalibrated = false     //是否校准完成

    var source = 2
    var deviceAddress: String = ""

    companion object {
        // CSC标志位: bit0 速度, bit1 踏频
        fun isSpeedCadenceMode(flag: Int): Boolean {
            return isSpeedMode(flag) and isCadenceMode(flag)
        }

        fun isSpeedMode(flag: Int): Boolean {
            // Masking bit 0 gives 0 or 1, so flag 3 or 1 counts as speed mode and flag 2 does not.
            return (flag and 1) >= 1
        }

        fun isCadenceMode(flag: Int): Boolean {
            // Masking bit 1 gives 0 or 2, so the test is true just when bit 1 is set; flag 2 or 3
            // qualifies, flag 1 does not.
            return (flag and 2) >= 1
        }
    }

    /**
     * Ignores timestamp, speed, distance and the derived real values, so two samples received at
     * different times with identical raw counters, pressure and temperature count as the same.
     */
    fun sameWith(cadenceData: CadenceData) =
        sumCadence == cadenceData.sumCadence
                && cadenceTime == cadenceData.cadenceTime
                && sumWheel == cadenceData.sumWheel
                && wheelTime == cadenceData.wheelTime
                && pressure == cadenceData.pressure
                && temperature == cadenceData.temperature

    /**
     * Only the timestamp is compared, so samples with equal timestamps but different readings are
     * equal and collapse in hash-based sets.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CadenceData) return false

        return timestamp == other.timestamp
    }

    override fun hashCode(): Int {
        return timestamp.hashCode()
    }
}
