/*
 * Carries one sensor reading of cumulative wheel and crank counts with their 1/1024 s event times,
 * plus tyre pressure and temperature, and derives speed and cadence from an earlier reading.
 * calculate checks the gap between the two timestamps and takes wrap-safe count and event-time
 * differences through the 16- and 32-bit helpers. It returns a copy holding the results, and the
 * older reading must be passed as the argument.
 */
package co.lorvodex.xlink.core.model.data

data class CadenceData @JvmOverloads constructor(
    @JvmField val sumWheel: Long,      // uint32: Cumulative Wheel Revolutions (Totlal)
    @JvmField val wheelTime: Int,      // uint16: Last Wheel Event Time (1/1024 s)
    @JvmField val sumCadence: Int,     // uint16: Cumulative Crank Revolutions (Total)
    @JvmField val cadenceTime: Int,    // uint16: Last Crank Event Time (1/1024 s)

    @JvmField val pressure: Long,      // 胎压压力
    @JvmField val temperature: Int,    // 胎压温度

    @JvmField val timestamp: Long = System.currentTimeMillis(),
    @JvmField val speedCalculated: Int? = null,   // 计算出来的实际速度（km/h）
    @JvmField val cadenceCalculated: Int? = null  // 计算出来的实际踏频（rpm）
) {
    companion object {
        private const val MAX_SPEED_KMH = 128           // 最大0~128（km/h）
        private const val MAX_CADENCE_RPM = 300         // 最大0~300（rpm）
        private const val MAX_TIME_OFFSET_SEC = 10.0   // 最大时间差值（秒）：时间跨度过大时，眼不见心不烦：速度、踏频置0处理
        private const val MAX_REV_DIFF = 1000           // 最大转数差值：脉冲时间差值过大时，防止时间差值为1后，差值百分比过大
    }

    // uint16 差值计算：0~65535 溢出处理、防差值为负数
    private fun do16BitDiff(current: Int, last: Int): Int {
        // 安全检查确保是正确的16位无符号整数
        if (current < 0 || last < 0)
            // A negative value cannot come from an unsigned field, so the difference is treated as
            // zero.
            return 0

        // 处理跨周期情况
        val change = if (current < last)
            // The counter wrapped past 65535: for example, current 10 and last 65530 give 10 +
            // 65536 - 65530 = 16.
            current + (1 shl 16) - last
        else
            current - last

        // 检查是否在16位无符号范围内
        if (change in 0 until (1 shl 16)) {
            return change
        } else {
            // This branch is reached only when an input exceeds 16 bits, for example current 70000
            // and last 0.
            return 0 // 如果超出范围，返回0，防止数据异常
        }
    }

    // uint32 差值计算：0~4294967295 溢出处理、防差值为负数
    private fun do32BitDiff(current: Long, last: Long): Long {
        // 安全检查确保是正确的32位无符号整数
        if (current < 0 || last < 0)
            return 0

        // 处理跨周期情况
        val change =  if (current < last)
            current + (1L shl 32) - last
        else
            current - last

        // Unlike the 16-bit helper, this result is not range-checked, so inputs wider than 32 bits
        // pass through.
        return change
    }

    fun calculate(
        lastCadenceData: CadenceData,
        wheelCircumference: Int,
        minTimeDiff: Int = 100,      // 最小时间差值（毫秒）
        maxTimeDiff: Int = 3000,     // 最大时间差值（毫秒）
    ): CadenceData {
        // 相邻2次消息的时间差值（毫秒）
        // 时间差值超出 [minTimeDiff, maxTimeDiff] 范围时，不做计算，直接返回当前数据
        val timeDiffMs = timestamp - lastCadenceData.timestamp
        // A pair closer than minTimeDiff, further apart than maxTimeDiff, or reversed (a negative
        // gap) returns this unchanged, so both calculated fields keep their existing values.
        if (timeDiffMs > maxTimeDiff || timeDiffMs < minTimeDiff)
            return this

        // uint32: 车轮转数（0~4294967295）；uint16：车轮转数脉冲时间（0~65535~1/1024s）
        // 车轮转数差值 * 车轮周长 / 1000000 得到公里数，除以时间差值（秒）再 * 3600 即可得到km/h
        val speed: Int? = if (sumWheel >= 0 && lastCadenceData.sumWheel >= 0 && wheelTime >= 0 && lastCadenceData.wheelTime >= 0) {
            val revDiff = do32BitDiff(sumWheel, lastCadenceData.sumWheel)              // 车轮转数差值：处理uint32的绕过情况
            val timeDiff = do16BitDiff(wheelTime, lastCadenceData.wheelTime) / 1024.0   // 时间差值 (秒)
            // Speed is 0 when either difference is zero; otherwise it is computed when the
            // revolution difference is under 1000 or the event gap is under 10 s.
            if (revDiff > 0 && timeDiff > 0 && ( revDiff < MAX_REV_DIFF || timeDiff < MAX_TIME_OFFSET_SEC)) {      // 至少1转，否则防止脉冲异常，转数为<1（乱序）
                // For example, 2 revolutions at circumference 2100 over 1024 ticks (1 s) give 2 *
                // 2100 / 1e6 * 3600 = 15.12, which rounds up to 16 and is capped at 128.
                Math.ceil(revDiff * wheelCircumference / 1000000.0 / timeDiff * 3600).toInt().coerceIn(0, MAX_SPEED_KMH)
            } else
                0
        } else {
            // null, unlike 0, marks that a wheel input was negative.
            null
        }

        // uint16：曲柄转数（0~65535）；uint16：曲柄转数脉冲时间（0~65535~1/1024s）
        // 曲柄转数差值 / 时间差值（秒） * 60：得到的就是 rpm 值
        val cadence: Int? =  if (sumCadence >= 0 && lastCadenceData.sumCadence >= 0 && cadenceTime >= 0 && lastCadenceData.cadenceTime >= 0) {
            val revDif = do16BitDiff(sumCadence, lastCadenceData.sumCadence)            // 曲柄转数差值：处理uint16的绕过情况
            val timeDif = do16BitDiff(cadenceTime, lastCadenceData.cadenceTime) / 1024.0   // 时间差值 (秒)
            if (revDif > 0 && timeDif > 0 && (revDif < MAX_REV_DIFF || timeDif < MAX_TIME_OFFSET_SEC)) {       // 至少1转，否则防止脉冲异常，转数为<1（乱序）
                // For example, 1 crank revolution over 768 ticks (0.75 s) gives 1 / 0.75 * 60 = 80
                // rpm, which is capped at 300.
                Math.ceil(revDif.toDouble() / timeDif * 60).toInt().coerceIn(0, MAX_CADENCE_RPM)
            } else
                0
        } else {
            null
        }

        // copy keeps every raw field and the timestamp and replaces only the two calculated
        // values.
        return this.copy(speedCalculated = speed, cadenceCalculated = cadence)
    }

}
