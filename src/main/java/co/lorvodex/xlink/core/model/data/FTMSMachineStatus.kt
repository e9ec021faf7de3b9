/*
 * Parses one machine status payload: byte 0 selects the op code, and init then fills only the
 * field that op code carries, reading from byte 1 onward and scaling raw integers to units. Every
 * other field stays null. The four change getters then return the first non-null field of their
 * group, so callers can ask what changed without checking opCode. All fields are public and
 * mutable, so a later write changes what those getters report.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

import codec.ByteDecoder

/**
 * An empty array throws when byte 0 is read, and a payload shorter than its op code needs fails in
 * the reads below.
 */
class FTMSMachineStatus @JvmOverloads constructor(byteArray: ByteArray) {
    /**
     * Set first in init; it decides which single field below gets a value.
     */
    @JvmField
    var opCode: MachineStatusOpCode

    /**
     * Set only for targetedCadenceChanged, in half-unit steps.
     */
    @JvmField
    var targetedCadence: Double? = null

    @JvmField
    var spinDownStatus: SpinDownStatus? = null

    @JvmField
    var wheelCircumference: Double? = null

    /**
     * Set only for indoorBikeSimulationParametersChanged, and returned unchanged by
     * parameterChange.
     */
    @JvmField
    var targetIndoorBikeSimParameters: IndoorBikeSimulationParameters? = null

    @JvmField
    var targetTimeInFiveHeartRateZones: TargetTimeInFiveHeartRateZones? = null

    @JvmField
    var targetTimeInThreeHeartRateZones: TargetTimeInThreeHeartRateZones? = null

    @JvmField
    var targetTimeInTwoHeartRateZones: TargetTimeInTwoHeartRateZones? = null

    @JvmField
    var targetTrainingTime: Int? = null

    @JvmField
    var targetDistance: Int? = null

    @JvmField
    var targetNumberOfStrides: Int? = null

    @JvmField
    var targetNumberOfSteps: Int? = null

    @JvmField
    var targetExpendedEnergy: Int? = null

    @JvmField
    var targetHeartRate: Int? = null

    @JvmField
    var targetPower: Int? = null

    @JvmField
    var targetResistanceLevel: Double? = null

    @JvmField
    var targetIncline: Double? = null

    @JvmField
    var targetSpeed: Double? = null

    /**
     * Set only for stoppedOrPausedByUser, from byte 1; none of the change getters report it.
     */
    @JvmField
    var targetStartOrPause: TargetStopOrPause? = null

    /** The new value of a changed target (speed, incline, resistance level, power, heart rate or cadence); else null. */
    val targetChange: Any?
        get() = targetSpeed ?: targetIncline ?: targetResistanceLevel ?: targetPower ?: targetHeartRate ?: targetedCadence

    /** The new wheel circumference, the machine setting that the status reports; else null. */
    val settingChange: Double?
        get() = wheelCircumference

    /** The new value of a changed workout limit (expended energy, steps, strides, distance, training time or time in heart rate zones); else null. */
    val limitChange: Any?
        get() = targetExpendedEnergy ?: targetNumberOfSteps ?: targetNumberOfStrides ?: targetDistance ?: targetTrainingTime
            ?: targetTimeInTwoHeartRateZones ?: targetTimeInThreeHeartRateZones ?: targetTimeInFiveHeartRateZones

    /** The new indoor bike simulation parameters; else null. */
    val parameterChange: IndoorBikeSimulationParameters?
        get() = targetIndoorBikeSimParameters

    init {
        opCode = MachineStatusOpCode.from(byteArray[0])
        when (opCode) {
            // These op codes carry no parameter, so every field stays null and all four change
            // getters return null.
            MachineStatusOpCode.reservedForFutureUse,
            MachineStatusOpCode.reset,
            MachineStatusOpCode.stoppedBySafetyKey,
            MachineStatusOpCode.startedOrResumedByUser,
            MachineStatusOpCode.unkonw,
            MachineStatusOpCode.controlPermissionLost -> {
            }

            MachineStatusOpCode.stoppedOrPausedByUser -> {
                // Only byte 1 is read, so a two-byte payload is enough.
                targetStartOrPause = TargetStopOrPause.from(byteArray[1])
            }

            MachineStatusOpCode.targetSpeedChanged -> {
                // Unsigned with 0.01 scaling: a raw 1000 gives a target speed of 10.0.
                targetSpeed = (ByteDecoder.readUInt16(byteArray, 1) * 0.01)
            }

            MachineStatusOpCode.targetInclineChanged -> {
                // Signed read, so a raw -25 gives an incline of -2.5.
                targetIncline = (ByteDecoder.readSInt16(byteArray, 1) * 0.1)
            }

            MachineStatusOpCode.targetResistancLevelChanged -> {
                // One unsigned byte, so the level runs from 0.0 to 25.5 in steps of 0.1.
                targetResistanceLevel = (ByteDecoder.readUInt8(byteArray, 1) * 0.1)
            }

            MachineStatusOpCode.targetPowerChanged -> {
                // Stored unscaled as a signed value, so negative raw values stay negative.
                targetPower = (ByteDecoder.readSInt16(byteArray, 1))
            }

            MachineStatusOpCode.targetHeartRateChanged -> {
                targetHeartRate = (ByteDecoder.readUInt8(byteArray, 1))
            }

            MachineStatusOpCode.targetedExpendedEnergyChanged -> {
                targetExpendedEnergy = (ByteDecoder.readUInt16(byteArray, 1))
            }

            MachineStatusOpCode.targetedNumberOfStepsChanged -> {
                targetNumberOfSteps = (ByteDecoder.readUInt16(byteArray, 1))
            }

            MachineStatusOpCode.targetedNumberOfStridesChanged -> {
                targetNumberOfStrides = (ByteDecoder.readUInt16(byteArray, 1))
            }

            MachineStatusOpCode.targetedDistanceChanged -> {
                // The 24-bit value can reach at most 16,777,215, which fits in an Int.
                targetDistance = (ByteDecoder.readUInt24(byteArray, 1).toInt())
            }

            MachineStatusOpCode.targetedTrainingTimeChanged -> {
                targetTrainingTime = (ByteDecoder.readUInt16(byteArray, 1))
            }

            // each zone time is a 16-bit value, so zones start two bytes apart
            MachineStatusOpCode.targetedTimeInTwoHeartRateZonesChanged -> {
                targetTimeInTwoHeartRateZones = TargetTimeInTwoHeartRateZones(ByteDecoder.readUInt16(byteArray, 1), ByteDecoder.readUInt16(byteArray, 3))
            }

            MachineStatusOpCode.targetedTimeInThreeHeartRateZonesChanged -> {
                targetTimeInThreeHeartRateZones = TargetTimeInThreeHeartRateZones(ByteDecoder.readUInt16(byteArray, 1), ByteDecoder.readUInt16(byteArray, 3), ByteDecoder.readUInt16(byteArray, 5))
            }

            MachineStatusOpCode.targetedTimeInFiveHeartRateZonesChanged -> {
                // Five zones at offsets 1, 3, 5, 7 and 9, so this payload needs 11 bytes.
                targetTimeInFiveHeartRateZones = TargetTimeInFiveHeartRateZones(
                    ByteDecoder.readUInt16(byteArray, 1),
                    ByteDecoder.readUInt16(byteArray, 3),
                    ByteDecoder.readUInt16(byteArray, 5),
                    ByteDecoder.readUInt16(byteArray, 7),
                    ByteDecoder.readUInt16(byteArray, 9),
                )
            }

            MachineStatusOpCode.indoorBikeSimulationParametersChanged -> {
                // Two signed 16-bit values at offsets 1 and 3, then two single bytes at 5 and 6,
                // each with its own scale; for example, a raw 150 at offset 1 becomes 0.15 and a
                // raw 40 at offset 6 becomes 0.4.
                targetIndoorBikeSimParameters = IndoorBikeSimulationParameters(
                    ByteDecoder.readSInt16(byteArray, 1) * 0.001,
                    ByteDecoder.readSInt16(byteArray, 3) * 0.01,
                    ByteDecoder.readUInt8(byteArray, 5) * 0.0001,
                    ByteDecoder.readUInt8(byteArray, 6) * 0.01
                )
            }

            MachineStatusOpCode.wheelCircumferenceChanged -> {
                // Scaled by 0.1: a raw 21000 gives 2100.0.
                wheelCircumference = (ByteDecoder.readUInt16(byteArray, 1) * 0.1)
            }

            MachineStatusOpCode.spinDownStatus -> {
                // Reads just the status byte at offset 1 into spinDownStatus, which no change
                // getter reports.
                spinDownStatus = SpinDownStatus.from(byteArray[1])
            }

            MachineStatusOpCode.targetedCadenceChanged -> {
                // Half-unit steps: a raw 181 gives a cadence of 90.5.
                targetedCadence = (ByteDecoder.readUInt16(byteArray, 1) * 0.5)
            }
        }
    }
}
