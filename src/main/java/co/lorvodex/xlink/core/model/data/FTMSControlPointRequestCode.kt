/*
 * Lists the FTMS control point op codes as short values; from maps a received byte back to an
 * entry and falls back to UnKnown.
 */
package co.lorvodex.xlink.core.model.data

/**
 *  蓝牙规范FTMS协议编码
 */
enum class FTMSControlPointRequestCode(@JvmField val value: Short) {
    /**
     * Op code values 0x00 to 0x14 follow the list order with no gaps.
     */
    RequestControl(0x00),
    Reset(0x01),
    SetTargetSpeed(0x02),               // 设置目标速度
    SetTargetInclination(0x03),         // 设置目标坡度
    SetTargetResistanceLevel(0x04),     // 设置目标阻力级别
    SetTargetPower(0x05),               // 设置目标功率
    SetTargetHeartRate(0x06),           // 设置目标心率
    StartOrResume(0x07),                // 开始或继续
    StopOrPause(0x08),                  // 停止或暂停
    SetTargetedExpendedEnergy(0x09),
    SetTargetedNumberOfSteps(0x0A),
    SetTargetedNumberOfStrides(0x0B),
    SetTargetedDistance(0x0C),
    SetTargetedTrainingTime(0x0D),
    SetTargetedTimeInTwoHeartRateZones(0x0E),
    SetTargetedTimeInThreeHeartRateZones(0x0F),
    SetTargetedTimeInFiveHeartRateZones(0x10),
    SetIndoorBikeSimulationParameters(0x11),
    SetWheelCircumference(0x12),
    SpinDownControl(0x13),
    SetTargetedCadence(0x14),           // 设置目标踏频
    ResponseCode(0x80),
    UnKnown(0xFF.toShort());

    companion object {
        @JvmStatic
        fun from(byteValue: Byte): FTMSControlPointRequestCode {
            // Each value is narrowed to a byte before the comparison, so ResponseCode 0x80 matches
            // byte -128 and UnKnown matches -1; any other unlisted byte also yields UnKnown.
            return FTMSControlPointRequestCode.entries.firstOrNull { it.value.toByte() == byteValue } ?: FTMSControlPointRequestCode.UnKnown
        }
    }
}
