/*
 * Turns a single status byte into a named op code, falling back to unkonw so decoding never yields
 * null.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * The codes are stored as Short so that 0xFE and 0xFF fit as positive literals.
 */
enum class MachineStatusOpCode(@JvmField val value: Short) {
    reservedForFutureUse(0x00),
    reset(0x01),
    stoppedOrPausedByUser(0x02),
    stoppedBySafetyKey(0x03),
    startedOrResumedByUser(0x04),
    targetSpeedChanged(0x05),
    targetInclineChanged(0x06),
    targetResistancLevelChanged(0x07),
    targetPowerChanged(0x08),
    targetHeartRateChanged(0x09),
    targetedExpendedEnergyChanged(0x0a),
    targetedNumberOfStepsChanged(0x0b),
    targetedNumberOfStridesChanged(0x0c),
    targetedDistanceChanged(0x0d),
    targetedTrainingTimeChanged(0x0e),
    targetedTimeInTwoHeartRateZonesChanged(0x0f),
    targetedTimeInThreeHeartRateZonesChanged(0x10),
    targetedTimeInFiveHeartRateZonesChanged(0x11),
    indoorBikeSimulationParametersChanged(0x12),
    wheelCircumferenceChanged(0x13),
    spinDownStatus(0x14),
    targetedCadenceChanged(0x15),
    unkonw(0xFE),
    controlPermissionLost(0xFF);

    companion object {
        @JvmStatic
        fun from(value: Byte): MachineStatusOpCode {
            // Each stored Short is narrowed to a signed byte before the compare, so 0xFF (255)
            // becomes -1 and matches an incoming byte 0xFF; an unlisted byte such as 0x16 returns
            // unkonw.
            return entries.find { it.value.toByte() == value } ?: unkonw
        }
    }
}
