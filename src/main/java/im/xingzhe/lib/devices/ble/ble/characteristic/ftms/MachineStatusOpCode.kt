/*
 * Lists the machine-status opcodes with their numeric codes and maps a raw byte back to a
 * constant. Codes 22 through 253, which have no entry, come back as unkonw.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.ftms

enum class MachineStatusOpCode(val value: Short) {
    reservedForFutureUse(0),
    reset(1),
    stoppedOrPausedByUser(2),
    stoppedBySafetyKey(3),
    startedOrResumedByUser(4),
    targetSpeedChanged(5),
    targetInclineChanged(6),
    targetResistancLevelChanged(7),
    targetPowerChanged(8),
    targetHeartRateChanged(9),
    targetedExpendedEnergyChanged(10),
    targetedNumberOfStepsChanged(11),
    targetedNumberOfStridesChanged(12),
    targetedDistanceChanged(13),
    targetedTrainingTimeChanged(14),
    targetedTimeInTwoHeartRateZonesChanged(15),
    targetedTimeInThreeHeartRateZonesChanged(16),
    targetedTimeInFiveHeartRateZonesChanged(17),
    indoorBikeSimulationParametersChanged(18),
    wheelCircumferenceChanged(19),
    spinDownStatus(20),
    targetedCadenceChanged(21),
    unkonw(254),
    controlPermissionLost(255)
    ;

    companion object {
        /**
         * Compares value.toByte() with b, so 255 matches the signed byte -1 and 254 matches -2.
         * The search scans a fresh values() array on every call.
         */
        fun from(b: Byte): MachineStatusOpCode = values().find { it.value.toByte() == b } ?: unkonw
    }
}
