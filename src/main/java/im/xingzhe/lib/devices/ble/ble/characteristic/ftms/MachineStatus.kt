/*
 * Decodes one machine-status packet. The first byte picks an opcode, and the init block then reads
 * that opcode's little-endian parameters from offset 1 onward into the one matching nullable
 * field. Every other field stays null, so callers should check opCode before reading a target
 * field. Raw integers are scaled to real units as they are read, so no later conversion is needed.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.ftms

import im.xingzhe.lib.kt.readInt16LE
import im.xingzhe.lib.kt.readUInt16LE
import im.xingzhe.lib.kt.readUInt24LE
import im.xingzhe.lib.kt.readUInt8

/**
 * byteArray must hold at least one byte, since byteArray[0] is read unconditionally; each branch
 * also needs enough bytes after the opcode for its own fields.
 */
class MachineStatus(byteArray: ByteArray) {
    /**
     * Bytes that match no known opcode become unkonw rather than throwing, so the init block below
     * always finds a branch.
     */
    var opCode = MachineStatusOpCode.from(byteArray[0])

    /**
     * At most one of these fields is set per packet, chosen by opCode in the init block.
     */
    var targetedCadence: Double? = null
    var spinDownStatus: SpinDownStatus? = null
    var wheelCircumference: Double? = null
    var targetIndoorBikeSimParameters: IndoorBikeSimulationParameters? = null
    var targetTimeInFiveHeartRateZones: TargetTimeInFiveHeartRateZones? = null
    var targetTimeInThreeHeartRateZones: TargetTimeInThreeHeartRateZones? = null
    var targetTimeInTwoHeartRateZones: TargetTimeInTwoHeartRateZones? = null
    var targetTrainingTime: Int? = null
    var targetDistance: Int? = null
    var targetNumberOfStrides: Int? = null
    var targetNumberOfSteps: Int? = null
    var targetExpendedEnergy: Int? = null
    var targetHeartRate: Int? = null
    var targetPower: Int? = null
    var targetResistanceLevel: Double? = null
    var targetIncline: Double? = null
    var targetSpeed: Double? = null
    var targetStartOrPause: TargetStopOrPause? = null

    init {
        when(opCode) {
            // Opcodes without parameters leave every target field null.
            MachineStatusOpCode.reservedForFutureUse -> {}
            MachineStatusOpCode.reset -> {}
            MachineStatusOpCode.stoppedOrPausedByUser -> {
                // Needs a second byte. Here byteArray[1] is indexed directly, so a one-byte packet
                // throws.
                targetStartOrPause = TargetStopOrPause.from(byteArray[1])
            }
            MachineStatusOpCode.stoppedBySafetyKey -> {}
            MachineStatusOpCode.startedOrResumedByUser -> {}
            MachineStatusOpCode.targetSpeedChanged -> {
                // Unsigned 16-bit value in steps of 0.01; for example, raw 2500 becomes 25.0.
                targetSpeed = readUInt16LE(byteArray, 1) * 0.01
            }
            MachineStatusOpCode.targetInclineChanged -> {
                // Signed, so the value can be negative; for example, raw -15 becomes -1.5.
                targetIncline = readInt16LE(byteArray, 1) * 0.1
            }
            MachineStatusOpCode.targetResistancLevelChanged -> {
                // Single unsigned byte in steps of 0.1; for example, raw 50 becomes 5.0.
                targetResistanceLevel = (readUInt8(byteArray, 1)) * 0.1
            }
            MachineStatusOpCode.targetPowerChanged -> {
                // Signed 16-bit value kept unscaled as a plain Int.
                targetPower = readInt16LE(byteArray, 1)
            }
            MachineStatusOpCode.targetHeartRateChanged -> {
                targetHeartRate = readUInt8(byteArray, 1)
            }
            MachineStatusOpCode.targetedExpendedEnergyChanged -> {
                targetExpendedEnergy = readUInt16LE(byteArray, 1)
            }
            MachineStatusOpCode.targetedNumberOfStepsChanged -> {
                targetNumberOfSteps = readUInt16LE(byteArray, 1)
            }
            MachineStatusOpCode.targetedNumberOfStridesChanged -> {
                targetNumberOfStrides = readUInt16LE(byteArray, 1)
            }
            MachineStatusOpCode.targetedDistanceChanged -> {
                // A 24-bit value is at most 16777215, so converting it to Int cannot overflow.
                targetDistance = readUInt24LE(byteArray, 1).toInt()
            }
            MachineStatusOpCode.targetedTrainingTimeChanged -> {
                targetTrainingTime = readUInt16LE(byteArray, 1)
            }
            MachineStatusOpCode.targetedTimeInTwoHeartRateZonesChanged -> {
                // Each zone time is a uint16 of its own, so they start 2 bytes apart.
                targetTimeInTwoHeartRateZones = TargetTimeInTwoHeartRateZones(
                    readUInt16LE(byteArray, 1),
                    readUInt16LE(byteArray, 3)
                )
            }
            // Three uint16 values at offsets 1, 3 and 5, so the packet needs 7 bytes.
            MachineStatusOpCode.targetedTimeInThreeHeartRateZonesChanged -> {
                targetTimeInThreeHeartRateZones = TargetTimeInThreeHeartRateZones(
                    readUInt16LE(byteArray, 1),
                    readUInt16LE(byteArray, 3),
                    readUInt16LE(byteArray, 5)
                )
            }
            // Five uint16 values at offsets 1 through 9, so the packet needs 11 bytes.
            MachineStatusOpCode.targetedTimeInFiveHeartRateZonesChanged -> {
                targetTimeInFiveHeartRateZones = TargetTimeInFiveHeartRateZones(
                    readUInt16LE(byteArray, 1),
                    readUInt16LE(byteArray, 3),
                    readUInt16LE(byteArray, 5),
                    readUInt16LE(byteArray, 7),
                    readUInt16LE(byteArray, 9)
                )
            }
            MachineStatusOpCode.indoorBikeSimulationParametersChanged -> {
                // Two signed 16-bit fields followed by two unsigned bytes, which needs 7 bytes in
                // all; for example, a grade raw of 250 becomes 2.5.
                targetIndoorBikeSimParameters = IndoorBikeSimulationParameters(
                    windSpeed = readInt16LE(byteArray, 1) * 0.001,
                    grade = readInt16LE(byteArray, 3) * 0.01,
                    crr = readUInt8(byteArray, 5) * 0.0001,
                    crw = readUInt8(byteArray, 6) * 0.01
                )
            }
            MachineStatusOpCode.wheelCircumferenceChanged -> {
                // Steps of 0.1; for example, raw 2100 becomes 210.0.
                wheelCircumference = readUInt16LE(byteArray, 1) * 0.1
            }
            MachineStatusOpCode.spinDownStatus -> {
                // A status byte outside the known values becomes SpinDownStatus.unkonw.
                spinDownStatus = SpinDownStatus.from(byteArray[1])
            }
            MachineStatusOpCode.targetedCadenceChanged -> {
                // Half-unit steps; for example, raw 181 becomes 90.5.
                targetedCadence = readUInt16LE(byteArray, 1) * 0.5
            }
            // These opcodes carry no payload to decode.
            MachineStatusOpCode.unkonw -> {}
            MachineStatusOpCode.controlPermissionLost -> {}
        }
    }
}
