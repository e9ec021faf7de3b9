/*
 * Maps FTMS control point opcodes to their byte values. Requests write the opcode with
 * value.toByte(), and response bytes are mapped back to an opcode through from.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.ftms

enum class FTMSControlPointRequestCode(val value: Short) {
    RequestControl(0),
    Reset(1),
    SetTargetSpeed(2),
    SetTargetInclination(3),
    SetTargetResistanceLevel(4),
    SetTargetPower(5),
    SetTargetHeartRate(6),
    StartOrResume(7),
    StopOrPause(8),
    SetTargetedExpendedEnergy(9),
    SetTargetedNumberOfSteps(10),
    SetTargetedNumberOfStrides(11),
    SetTargetedDistance(12),
    SetTargetedTrainingTime(13),
    SetTargetedTimeInTwoHeartRateZones(14),
    SetTargetedTimeInThreeHeartRateZones(15),
    SetTargetedTimeInFiveHeartRateZones(16),
    SetIndoorBikeSimulationParameters(17),
    SetWheelCircumference(18),
    SpinDownControl(19),
    SetTargetedCadence(20),
    /**
     * 0x80 as a Short is 128, and toByte() turns it into -128, the signed byte that marks a
     * response frame.
     */
    ResponseCode(0x80.toShort()),
    /**
     * 0xffu.toShort() is 255 and toByte() makes it -1, so a raw 0xFF byte matches UnKnown directly
     * as well as through the fallback.
     */
    UnKnown( 0xffu.toShort());

    companion object {
        fun from(value: Byte): FTMSControlPointRequestCode {
            // Searches all constants in turn, comparing truncated bytes. A byte with no match,
            // such as 21, returns UnKnown instead of throwing.
            return FTMSControlPointRequestCode.values().find { it.value.toByte() == value } ?: FTMSControlPointRequestCode.UnKnown
        }
    }
}
