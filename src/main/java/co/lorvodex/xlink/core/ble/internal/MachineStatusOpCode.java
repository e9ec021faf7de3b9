/*
 * Lists machine status op codes as shorts read via getValue, covering 0 through 21 and two high
 * codes, 254 and 255. getEntries returns them in declaration order, and the Companion field
 * exposes the companion of the model.data type with the same name.
 */
package co.lorvodex.xlink.core.ble.internal;

import org.jetbrains.annotations.NotNull;

import co.lorvodex.xlink.core.model.data.MachineStatusOpCode.Companion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MachineStatusOpCode {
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
    /**
     * The two top codes, 254 and 255, sit well above the contiguous block 0..21. Stored as short
     * they stay positive, where a byte cast would turn them into -2 and -1.
     */
    unkonw(254),
    controlPermissionLost(255),;

    private static final EnumEntries<MachineStatusOpCode> entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static final Companion Companion = co.lorvodex.xlink.core.model.data.MachineStatusOpCode.Companion;
    private final short value;

    MachineStatusOpCode(int value) {
        this.value = (short) value;
    }

    @NotNull
    public static EnumEntries<MachineStatusOpCode> getEntries() {
        return entries;
    }

    public final short getValue() {
        return value;
    }
}
